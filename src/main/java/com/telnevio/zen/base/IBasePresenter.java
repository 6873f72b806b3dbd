/*
 * Lifecycle contract: attach binds a view and activity, and detach releases them.
 */
package com.telnevio.zen.base;

import android.app.Activity;

public interface IBasePresenter<V extends IBaseView> {
    void attach(V v, Activity activity);

    void detach();
}
