/*
 * Renders nearby-spot rows with a rounded thumbnail, the name, a suggested play time, the distance
 * and a Star mark taken from playIndex.
 */
package com.telnevio.zen.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnevio.zen.R;
import com.telnevio.zen.ui.bean.ScenicSpotBean;
import com.telnevio.zen.utli.GlideUtils;
import com.telnevio.zen.view.Star;

public class NearbyAdapter extends BaseQuickAdapter<ScenicSpotBean.SpotDistanceListBean, BaseViewHolder> {
    public NearbyAdapter() {
        super(R.layout.item_nearby);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScenicSpotBean.SpotDistanceListBean item) {
        GlideUtils.displayR(getContext(),item.getImage(), helper.getView(R.id.iv_pic),4);
        // Each label is prefix + value + suffix; a distance of 350 gives the from_your_current
        // string, then 350, then the meter string.
        helper.setText(R.id.tv_name,item.getName())
        .setText(R.id.tv_time,getContent(R.string.propose_time)+item.getPlayTime()+getContent(R.string.minute))
        .setText(R.id.tv_distance,getContent(R.string.from_your_current)+item.getDistance()+getContent(R.string.meter));
        Star star=helper.getView(R.id.star);
        star.setMark(item.getPlayIndex());
    }

    /**
     * Resolves a string resource through the adapter's context, used to build the concatenated
     * labels.
     */
    private String getContent(int id){
        return getContext().getString(id);
    }
}
