/*
 * Holds groups of Android permission names that are asked for together; LOCATION holds both the
 * fine and the coarse location permissions.
 */
package com.telnevio.zen.utli.permissions;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }
}
