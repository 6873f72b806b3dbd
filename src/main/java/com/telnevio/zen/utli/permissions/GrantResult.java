/*
 * Pairs each outcome with Android's PackageManager grant constant, so getValue gives the int that
 * the system's permission calls use.
 */
package com.telnevio.zen.utli.permissions;

import android.content.pm.PackageManager;

public enum GrantResult {
    GRANT(PackageManager.PERMISSION_GRANTED),
    DENIED(PackageManager.PERMISSION_DENIED);

    private final int value;

    GrantResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
