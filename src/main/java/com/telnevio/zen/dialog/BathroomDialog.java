/*
 * Shows a bottom-sheet list of toilets ordered by distance from the latitude and longitude held in
 * the fields, and opens NavigationActivity with a row's coordinates when one of that row's child
 * views is tapped. The constructor builds the list and sets the sheet's peek height to 80% of the
 * screen, and onCreate sizes the window to the same height. setData fills in each item's distance,
 * sorts the list and then hands it to the adapter. The slide callback selects iv_top at full
 * expansion and clears it when collapsed, and dismiss clears it again so the next showing starts
 * unselected.
 */
package com.telnevio.zen.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telnevio.zen.R;
import com.telnevio.zen.ui.adapter.BathroomDialogAdapter;
import com.telnevio.zen.ui.bean.WCBean;
import com.telnevio.zen.ui.navigation.NavigationActivity;
import com.telnevio.zen.utli.DistanceComparator;
import com.tencent.map.geolocation.TencentLocationUtils;

import java.util.Collections;
import java.util.List;

/**
 * 厕所列表
 */
public class BathroomDialog extends BottomSheetDialog {

    /**
     * Reference point that setData measures every distance from; nothing in this class reassigns
     * it.
     */
    private Double longitude = 112.94176;
    private Double latitude = 34.505552;

    private ImageView iv_top;
    private RecyclerView recycle_list;

    private BathroomDialogAdapter adapter;

    public BathroomDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialog);
        View view = View.inflate(getContext(), R.layout.dialog_bathroom, null);
        setContentView(view);

        iv_top = findViewById(R.id.iv_top);
        recycle_list = findViewById(R.id.recycle_list);
        //解决局部刷新闪烁
        recycle_list.setItemAnimator(null);
        // A vertical linear list; without a layout manager the RecyclerView would show no rows.
        recycle_list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BathroomDialogAdapter();
        recycle_list.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is used because the callback parameter of the same name
                // shadows it.
                WCBean.DataBean item = BathroomDialog.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), NavigationActivity.class);
                intent.putExtra("latitude", item.getLatitude());
                intent.putExtra("longitude", item.getLongitude());
                getContext().startActivity(intent);
            }
        });

        //动画和BottomSheetDialog高度
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // Peek height is 80% of screen height, e.g. 2000 px gives 1600 px, matching the window
        // height set in onCreate.
        behavior.setPeekHeight((int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8));

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Only the exact end offsets change the selection, so intermediate slide positions
                // leave iv_top as it was.
                if (slideOffset == 1.0f) {
                    if (!iv_top.isSelected()) {
                        iv_top.setSelected(true);
                    }
                } else if (slideOffset == 0.0f) {
                    if (iv_top.isSelected()) {
                        iv_top.setSelected(false);
                    }
                }
            }
        });
    }

    public void setData(List<WCBean.DataBean> list) {
        // A null or empty list leaves whatever the adapter already shows.
        if (list != null && list.size() > 0) {
            for (WCBean.DataBean bean : list) {
                // Latitude comes before longitude in this call, and the result is truncated to an
                // int, e.g. 123.9 becomes 123.
                int distance = (int) TencentLocationUtils.distanceBetween(latitude, longitude, bean.getLatitude(), bean.getLongitude());
                bean.setDistance(distance);
            }

            // Sorts the caller's list in place, so the caller also sees the new order and the
            // distances.
            Collections.sort(list, new DistanceComparator());
            adapter.setNewInstance(list);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);

        Window win = getWindow();
        win.getAttributes().windowAnimations = R.style.PopUpBottomAnimation;
        win.setGravity(Gravity.BOTTOM);
        // The height matches the 80% peek height.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the dialog is gone so the next show starts with iv_top unselected.
        iv_top.setSelected(false);
    }
}
