/*
 * Presenter for the navigation screen; adds nothing to BasePresenter.
 */
package com.telnevio.zen.ui.navigation;

import com.telnevio.zen.base.BasePresenter;

public class NavigationPresenter extends BasePresenter<NavigationView> {
}
