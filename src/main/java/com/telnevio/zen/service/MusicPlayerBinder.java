package com.telnevio.zen.service;

import android.os.Binder;

/**
 * Hands the bound service out as its MusicPlayerPresenter.
 */
public class MusicPlayerBinder extends Binder {
    private final MusicPlayerPresenter presenter;

    public MusicPlayerBinder(MusicPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    public MusicPlayerPresenter getPresenter() {
        return presenter;
    }
}
