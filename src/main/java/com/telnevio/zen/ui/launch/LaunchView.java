/*
 * View contract for the launch screen, declaring nothing beyond IBaseView.
 */
package com.telnevio.zen.ui.launch;

import com.telnevio.zen.base.IBaseView;

public interface LaunchView extends IBaseView {
}
