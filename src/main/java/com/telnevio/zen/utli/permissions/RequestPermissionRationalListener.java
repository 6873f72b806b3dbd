package com.telnevio.zen.utli.permissions;

public interface RequestPermissionRationalListener {

    /**
     * The user refused this permission before; explain, then call nextAction.next to ask again.
     */
    void onRequestPermissionRational(String permission, boolean sometimes, NextAction nextAction);
}
