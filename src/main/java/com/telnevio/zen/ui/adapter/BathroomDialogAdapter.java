/*
 * Binds WCBean.DataBean items into item_dialog_bathroom rows, showing each item's distance between
 * two localized strings.
 */
package com.telnevio.zen.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnevio.zen.R;
import com.telnevio.zen.ui.bean.WCBean;

public class BathroomDialogAdapter extends BaseQuickAdapter<WCBean.DataBean, BaseViewHolder> {
    public BathroomDialogAdapter() {
        super(R.layout.item_dialog_bathroom);
        // Registering l_go routes taps on it to the adapter's child-click listener instead of the
        // row click.
        addChildClickViewIds(R.id.l_go);
    }

    @Override
    protected void convert(BaseViewHolder helper, WCBean.DataBean item) {
        helper.setText(R.id.tv_distance,getContext().getString(R.string.away_from_you)+item.getDistance()+getContext().getString(R.string.meter));
    }
}
