/*
 * View contract for the spot details screen, adding nothing to IBaseView.
 */
package com.telnevio.zen.ui.profile_details;

import com.telnevio.zen.base.IBaseView;

public interface ProfileDetailsView extends IBaseView {
}
