package com.telnevio.zen.utli.permissions;

/**
 * Handed to a rationale listener; calling next goes on with the request.
 */
public interface NextAction {
    void next(NextActionType type);
}
