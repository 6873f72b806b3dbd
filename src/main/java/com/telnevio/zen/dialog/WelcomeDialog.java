/*
 * Shows a centred, translucent dialog that is 80% of the screen wide, with its background block
 * fixed at 55% of the screen height. The close icon dismisses it. The start button calls
 * TurnOnClickListener and then dismisses, but only when a listener has been set.
 */
package com.telnevio.zen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.telnevio.zen.R;

public class WelcomeDialog extends Dialog {
    private Activity mActivity;
    private TurnOnClickListener listener;

    public WelcomeDialog(@NonNull Activity activity) {
        super(activity, R.style.TranslucentDialog);
        mActivity = activity;
        setContentView(R.layout.dialog_welcome);

        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Width comes from the screen width, e.g. 1080 px gives 864 px, while the height wraps the
        // content.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        LinearLayout r_bg = findViewById(R.id.r_bg);
        // The cast requires r_bg's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) r_bg.getLayoutParams();
        int heightPixels = activity.getResources().getDisplayMetrics().heightPixels;
        // Example: a 2340 px screen gives 1287 px for the background block.
        layoutParams.height = (int) (heightPixels * 0.55);
        r_bg.setLayoutParams(layoutParams);

        findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());

        findViewById(R.id.tv_start).setOnClickListener(view -> {
            // With no listener set, the start button does nothing and the dialog stays open.
            if (listener != null) {
                listener.onClick();
                dismiss();
            }
        });
    }


    public void setTurnOnClickListener(TurnOnClickListener listener) {
        this.listener = listener;
    }

    public interface TurnOnClickListener {
        void onClick();
    }
}
