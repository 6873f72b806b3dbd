/*
 * Feeds a banner from a list of image URL strings. Each page is a plain ImageView built in code
 * rather than inflated from a layout, and binding loads that position's string into it through
 * Glide with a GlideRoundTransform.
 */
package com.telnevio.zen.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telnevio.zen.utli.GlideRoundTransform;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<String, ImageAdapter.BannerViewHolder> {
    /**
     * This is the context given to the constructor, not the parent's, and Glide.with uses it for
     * every load.
     */
    private Context mContext;

    public ImageAdapter(List<String> mData,Context mContext) {
        super(mData);
        this.mContext=mContext;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the full-size page, cropping images whose aspect ratio differs from
        // the banner's.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // A new RequestOptions is built for every bind, and GlideRoundTransform receives 12.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(12));
        Glide.with(mContext).load(data).apply(options).into(holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
