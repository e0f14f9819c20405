package com.wellebex.mobile.logging;

import android.util.Log;

/**
 * Writes log messages through android.util.Log under one tag fixed at construction. A single
 * enabled flag gates debug, info, warn and error, so every level is on or off together.
 */
public final class AndroidLogger extends Logger {

    /**
     * Starts true, so a new logger writes every level until it is turned off.
     */
    private boolean enabled = true;
    private String tag;
    private boolean verbose = false;

    public AndroidLogger() {
        // Falls back to a fixed default tag when no class or name is given.
        this("example-mbank");
    }

    public AndroidLogger(Class clazz) {
        // Uses the class's simple name, without its package, as the tag.
        this.tag = clazz.getSimpleName();
    }

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public final void debug(String msg) {
        if (isDebugEnabled()) {
            Log.d(tag, msg);
        }
    }

    @Override
    public final void debug(String msg, Throwable throwable) {
        if (isDebugEnabled()) {
            Log.d(tag, msg, throwable);
        }
    }

    @Override
    public final void error(String msg) {
        if (isErrorEnabled()) {
            Log.e(tag, msg);
        }
    }

    @Override
    public final void error(String msg, Throwable throwable) {
        if (isErrorEnabled()) {
            Log.e(tag, msg, throwable);
        }
    }

    @Override
    public final void info(String msg) {
        if (isInfoEnabled()) {
            Log.i(tag, msg);
        }
    }

    @Override
    public final void info(String msg, Throwable throwable) {
        if (isInfoEnabled()) {
            Log.i(tag, msg, throwable);
        }
    }

    @Override
    public final boolean isDebugEnabled() {
        return enabled;
    }

    @Override
    public final boolean isErrorEnabled() {
        return enabled;
    }

    @Override
    public final boolean isInfoEnabled() {
        return enabled;
    }

    @Override
    public final boolean isWarnEnabled() {
        return enabled;
    }


    @Override
    public final void setDebugEnabled(boolean b) {
        // Despite its name, this flag also turns info, warn and error output on or off for this
        // instance.
        this.enabled = b;
    }

    @Override
    public final void warn(String msg) {
        if (isWarnEnabled())  {
            Log.w(tag, msg);
        }
    }

    @Override
    public final void warn(String msg, Throwable throwable) {
        if (isWarnEnabled())  {
            Log.w(tag, msg, throwable);
        }
    }
}
