package com.telnevio.zen.utli;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telnevio.zen.R;

/**
 * Loads images into views; an empty or failing address shows the logo.
 */
public class GlideUtils {

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).error(R.mipmap.icon_logo).into(imageView);
    }

    /** Rounds the corners by radius dp. */
    public static void displayR(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).error(R.mipmap.icon_logo)
                .apply(new RequestOptions().transform(new GlideRoundTransform(radius)))
                .into(imageView);
    }
}
