/*
 * Presenter for the spot details screen, adding nothing beyond BasePresenter.
 */
package com.telnevio.zen.ui.profile_details;

import com.telnevio.zen.base.BasePresenter;

public class ProfileDetailsPresenter extends BasePresenter<ProfileDetailsView> {
}
