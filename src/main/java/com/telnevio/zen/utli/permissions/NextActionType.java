package com.telnevio.zen.utli.permissions;

public enum NextActionType {
    /** Go on and ask the system for the permission. */
    NEXT
}
