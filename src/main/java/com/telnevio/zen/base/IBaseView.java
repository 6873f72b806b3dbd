/*
 * Gives a presenter its view's host activity and context.
 */
package com.telnevio.zen.base;

import android.app.Activity;
import android.content.Context;

public interface IBaseView {

    Activity getActivity();

    Context getContext();

}
