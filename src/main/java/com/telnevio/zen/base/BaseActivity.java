/*
 * Base for screens that pair with a presenter. On create it builds the presenter by reflection
 * from its second type argument and attaches itself as the view. On destroy it detaches the
 * presenter, which disposes its pending subscriptions. It also provides shared UI helpers: status
 * bar layout, keyboard show and hide, a reused loading dialog, a click debounce and dp conversion.
 */
package com.telnevio.zen.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.telnevio.zen.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseActivity<V extends IBaseView, T extends BasePresenter<V>> extends AppCompatActivity implements IBaseView {

    private LoadingDialog loadingDialog;
    public T mPresenter;
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 1 selects T, the presenter, from the subclass's declared <V, T> type arguments.
        mPresenter = getInstance(this, 1);
        // The cast to V is unchecked, so a subclass that does not implement V fails only when the
        // presenter uses the view.
        mPresenter.attach((V) this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }


    /**
     * Reads the type arguments of the runtime class's direct generic superclass and instantiates
     * the one at index i through its no-argument constructor. A subclass of a concrete activity
     * that declares no type arguments has a non-parameterized superclass. The cast then fails and
     * null is returned, as it is for instantiation or access errors.
     */
    public <T> T getInstance(Object o, int i) {
        try {
            Type type = o.getClass().getGenericSuperclass();
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();

            Class<T> entityClass = (Class) types[i];
            return entityClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void setTranslucentStatus(boolean isBlack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The light status bar flag draws dark status icons. Both branches lay content out
            // behind the status bar.
            if (isBlack) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Accepts a click only when more than 500 ms have passed since the last accepted one. After an
     * accepted click at 1000 ms, a click at 1300 gives false and one at 1600 gives true.
     */
    protected boolean isCanClick(){
        if (System.currentTimeMillis()-lastClickTime>500){
            lastClickTime=System.currentTimeMillis();
            return true;
        }
        return false;
    }


    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    protected void showDialog(String msg,boolean cancelable) {
        // One dialog is created lazily and reused, so later calls only change its message and
        // cancelability.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setLoadingMsg(msg);
        loadingDialog.show();
    }


    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    public int dip2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
