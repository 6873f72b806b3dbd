/*
 * Empty view contract that only extends IBaseView, giving MainPresenter its type.
 */
package com.telnevio.zen.ui;

import com.telnevio.zen.base.IBaseView;

public interface MainView extends IBaseView {

}
