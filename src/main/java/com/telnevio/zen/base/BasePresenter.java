/*
 * Base presenter that holds its view weakly, creates the API service on attach and tracks each
 * subscription it starts so that detach can cancel them. attach must run before any request uses
 * apiService.
 */
package com.telnevio.zen.base;

import android.app.Activity;
import android.content.Context;

import com.telnevio.zen.network.ApiClient;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    protected WeakReference<V> mReference;
    protected ApiService apiService;
    protected Activity mActivity;
    private CompositeDisposable compositeDisposable;
    protected Context mContext;

    @Override
    public void attach(V v, Activity activity) {
        this.mReference = new WeakReference<>(v);
        // A new service proxy is created on every attach.
        this.apiService = ApiClient.retrofit().create(ApiService.class);
        this.mContext = activity;
        mActivity = activity;
    }

    /**
     * The container is created lazily. Work is subscribed on the io scheduler and results are
     * delivered on the main thread. A failed call is printed and never reaches the observer.
     */
    public void addDisposable(Observable<?> observable, Consumer observer) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer, Throwable::printStackTrace));
    }

    /**
     * Nulling the field matters: a disposed CompositeDisposable also disposes anything added
     * later, so the next addDisposable must build a fresh one.
     */
    public void removeDisposable() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    @Override
    public void detach() {
        if (mReference != null) {
            // After clearing, mReference.get() returns null.
            mReference.clear();
        }
        removeDisposable();
    }
}
