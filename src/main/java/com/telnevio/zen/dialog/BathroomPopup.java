/*
 * Shows a popup, 70% of the screen wide, with the distance to one toilet and a button that opens
 * NavigationActivity at that toilet's coordinates. The constructor inflates and wires the views
 * once, and show then fills them in for a given item and screen point. show must run before the
 * go-to button is tapped, because the click handler reads the bean it stores. Whether the panel
 * sits above or below the point is chosen by comparing offsetY with half the screen height.
 * setViewMargin then shifts the visible arrow so it points at offsetX even when the panel is
 * pushed against a screen edge.
 */
package com.telnevio.zen.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnevio.zen.R;
import com.telnevio.zen.ui.bean.WCBean;
import com.telnevio.zen.ui.navigation.NavigationActivity;
import com.telnevio.zen.utli.DensityUtil;

/**
 * 厕所弹窗
 */
public class BathroomPopup extends PopupWindow {
    private Context mContext;
    private int widthPixels;
    private int heightPixels;

    //上方显示三角
    private ImageView iv_arrow_upper;
    //下方显示三角
    private ImageView iv_arrow_below;
    private TextView tv_distance;

    private LinearLayout l_go_to;

    private ImageView iv_dismiss;
    private ImageView iv_avatar;

    private WCBean.DataBean bean;

    public BathroomPopup(Context context) {
        super(context);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 加载布局文件
        View view = inflater.inflate(R.layout.popup_bathroom, null);
        // 使PopupWindow可以响应键盘事件
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setContentView(view);
        heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Width is 70% of the screen, e.g. 1000 px gives 700 px; show and setViewMargin use the
        // same factor for centring.
        setWidth((int) (widthPixels * 0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());

        iv_arrow_upper = view.findViewById(R.id.iv_arrow_upper);
        iv_dismiss = view.findViewById(R.id.iv_dismiss);
        // The close icon is one dismiss path, since outside touches are turned off by
        // setOutsideTouchable(false).
        iv_dismiss.setOnClickListener(v -> dismiss());

        iv_avatar = view.findViewById(R.id.iv_avatar);
        tv_distance = view.findViewById(R.id.tv_distance);
        l_go_to = view.findViewById(R.id.l_go_to);

        iv_arrow_below = view.findViewById(R.id.iv_arrow_below);

        // bean is null until show has stored an item.
        l_go_to.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, NavigationActivity.class);
            intent.putExtra("latitude", bean.getLatitude());
            intent.putExtra("longitude", bean.getLongitude());
            mContext.startActivity(intent);
        });
    }

    public void show(View anchor, WCBean.DataBean bean, int offsetX, int offsetY) {
        this.bean = bean;

        // The text reads as metres, using the int distance already set on the item.
        tv_distance.setText("距您" + bean.getDistance() + "米");

        // Example: on a 2000 px tall screen, offsetY 1200 is over 1000, so the panel goes above
        // the point and the lower arrow is shown.
        if (offsetY > (heightPixels / 2)) {
            //面板显示在点的上方，箭头在下
            iv_arrow_upper.setVisibility(View.GONE);
            iv_arrow_below.setVisibility(View.VISIBLE);
            setViewMargin(iv_arrow_below, widthPixels, offsetX);
            // Centres the panel on offsetX, e.g. 500 - 350 = 150 on a 1000 px screen. The bottom
            // offset is the distance from the point to the screen bottom plus the virtual key
            // height plus half of 25dp, e.g. 2000 - 1200 + 0 + 37 = 837 at density 3.
            showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, offsetX - (int) (widthPixels * 0.7 / 2),
                    (heightPixels - offsetY + DensityUtil.getVirtualKeyHeight(mContext)) + dip2px(25) / 2);
        } else {
            //面板显示在点的下方，箭头在上
            iv_arrow_upper.setVisibility(View.VISIBLE);
            iv_arrow_below.setVisibility(View.GONE);
            setViewMargin(iv_arrow_upper, widthPixels, offsetX);
            // Below the point, the top offset is offsetY plus half of 25dp.
            showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, offsetX - (int) (widthPixels * 0.7 / 2), offsetY + dip2px(25) / 2);
        }
    }

    /**
     * Works out where the panel's left edge falls once it is clamped to the screen, then places
     * the arrow relative to that edge. Example with a 1000 px screen at density 3: offsetX 100
     * gives a centred left edge of -250, clamped to 0, so the arrow margin is 100 - 0 - 36 = 64.
     * offsetX 950 overruns the right edge, so the left edge becomes 300 and the margin 614.
     */
    private void setViewMargin(View view, int widthPixels, int offsetX) {
        int halfWidth = (int) ((widthPixels * 0.7) / 2);

        //面板距屏幕左边的距离(显示时做了居中处理)
        int leftMargin = offsetX - halfWidth;
        if (leftMargin <= 0) {
            leftMargin = 0;
        } else {
            //面板距屏幕右边的距离
            int rightMargin = widthPixels - offsetX - halfWidth;
            if (rightMargin <= 0) {
                leftMargin = widthPixels - (int) (widthPixels * 0.7);
            }
        }

        // The cast requires the arrow's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = offsetX - leftMargin - dip2px(24) / 2;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 25dp at density 2.75
        // gives 68.75 + 0.5, which becomes 69.
        return (int) (dpValue * scale + 0.5f);
    }
}
