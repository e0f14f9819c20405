package com.wellebex.mobile.hce;

/**
 * Reports an operation's outcome: onSuccess, or onFail with a message.
 */
public interface ResultCallback {
    /**
     * success
     */
    void onSuccess();

    /**
     * fail
     * 
     * @param msg
     */
    void onFail(String msg);
}
