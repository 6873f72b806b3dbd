/*
 * Presenter for the launch screen; adds nothing to BasePresenter.
 */
package com.telnevio.zen.ui.launch;

import com.telnevio.zen.base.BasePresenter;

public class LaunchPresenter extends BasePresenter<LaunchView> {
}
