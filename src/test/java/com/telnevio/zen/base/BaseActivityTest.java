/*
 * Exercises helpers that LaunchActivity inherits from the base activity: the loading dialog, a 500
 * ms click guard, status-bar height, dp-to-px conversion and soft-input focus. The activity is
 * built fresh for each test through the field initializer. The xhdpi qualifier fixes density at 2,
 * so pixel results are predictable.
 */
package com.telnevio.zen.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.zen.R;
import com.telnevio.zen.dialog.LoadingDialog;
import com.telnevio.zen.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class BaseActivityTest {
    private final LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

    @Test
    public void loadingDialogShowsItsMessageUntilDismissed() {
        activity.showDialog("正在加载", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // A second showDialog reuses the same dialog: an empty message leaves the old text, while
        // the cancelable flag is still updated.
        activity.showDialog("", true);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        activity.dismissDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clicksCloserThan500msAreDropped() throws InterruptedException {
        assertTrue(activity.isCanClick());
        assertFalse(activity.isCanClick());
        // 510 ms clears the 500 ms window with a small margin; the second call just before was
        // refused because it came straight after the first.
        Thread.sleep(510);
        assertTrue(activity.isCanClick());
    }

    @Test
    public void screenMeasuresAndSoftInput() {
        assertEquals(activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android")), activity.getStatusBarHeight());
        assertTrue(activity.getStatusBarHeight() > 0);
        // At density 2, 10.3 dp is 20.6 px, so 21 shows the helper rounds rather than truncates.
        assertEquals(21, activity.dip2px(10.3f));
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        activity.showSoftInputFromWindow(editText);
        assertTrue(editText.isFocused());
    }
}
