/*
 * View contract for the navigation screen, declaring nothing beyond IBaseView.
 */
package com.telnevio.zen.ui.navigation;

import com.telnevio.zen.base.IBaseView;

public interface NavigationView extends IBaseView {
}
