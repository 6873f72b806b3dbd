/*
 * Lists scenic spots in a dialog and switches each row between two looks based on isStart, showing
 * circular progress only for started items.
 */
package com.telnevio.zen.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnevio.zen.R;
import com.telnevio.zen.ui.bean.ScenicSpotDialogBean;
import com.telnevio.zen.utli.GlideUtils;
import com.telnevio.zen.view.CircularProgressView;

public class ScenicSpotDialogAdapter extends BaseQuickAdapter<ScenicSpotDialogBean, BaseViewHolder> {
    public ScenicSpotDialogAdapter() {
        super(R.layout.item_scenic_spot_dialog);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScenicSpotDialogBean item) {
        GlideUtils.display(getContext(),item.getImage(), helper.getView(R.id.iv_pic));
        helper.setText(R.id.tv_name,item.getName())
        .setText(R.id.tv_distance,item.getDistance()+getContext().getString(R.string.meter))
        .setText(R.id.tv_content,item.getIntroduction());
        // setGone(id, true) hides the view, so a started item hides iv_pause and shows r_start,
        // and a stopped item does the reverse.
        helper.setGone(R.id.iv_pause,item.isStart());
        helper.setGone(R.id.r_start,!item.isStart());
        // Progress is set only for started items, so on other rows the progress view keeps
        // whatever value its previous binding left.
        if(item.isStart()){
            CircularProgressView progressView= helper.getView(R.id.progress_bar);
            progressView.setProgress(item.getSchedule());
        }
    }
}
