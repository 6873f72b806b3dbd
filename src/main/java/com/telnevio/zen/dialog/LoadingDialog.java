/*
 * Shows a centred 140dp square dialog with a circular spinner and an optional message. Touches
 * outside do not cancel it, and setLoadingMsg changes the text only when it receives a non-empty
 * string.
 */
package com.telnevio.zen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.telnevio.zen.R;
import com.telnevio.zen.utli.DensityUtil;

/**
 * Circle - 圆形的加载动画样式
 */
public class LoadingDialog extends Dialog {
    private TextView tvMsg;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);

        // Only the back key or code can close it, so the spinner cannot be tapped away.
        setCanceledOnTouchOutside(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_load, null, false);
        setContentView(view);

        tvMsg = findViewById(R.id.tv_msg);
        SpinKitView spinKitView = view.findViewById(R.id.progressBar);

        // Replaces the spinner's drawable with SpinKit's Circle animation.
        spinKitView.setIndeterminateDrawable(new Circle());

        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Converting 140dp keeps the box the same physical size on all densities, e.g. 420 px at
        // density 3.
        lp.width = DensityUtil.dip2px(context, 140);
        lp.height = DensityUtil.dip2px(context, 140);
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);
    }

    public void setLoadingMsg(String msg) {
        // Null or empty input keeps the previous message on screen.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        tvMsg.setText(msg);
    }
}
