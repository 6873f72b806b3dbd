package com.telnevio.zen.utli.permissions;

import java.util.Map;

public interface PermissionRequestListener {

    /** Every requested permission with its result, granted or not. */
    void onGrant(Map<String, GrantResult> result);

    /** The request was dropped before the user answered. */
    void onCancel(String permission);
}
