/*
 * Presenter bound to MainView, adding nothing beyond its generic base.
 */
package com.telnevio.zen.ui;

import com.telnevio.zen.base.BasePresenter;

public class MainPresenter extends BasePresenter<MainView> {
	public MainPresenter() {
	}
}
