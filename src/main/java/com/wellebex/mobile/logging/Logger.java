package com.wellebex.mobile.logging;

/**
 * Defines the logging calls used by the app and hands out instances through static methods. Those
 * methods delegate to one DefaultLoggerFactory created when the class loads, so each call returns
 * a new AndroidLogger. Every level has a plain form and a form with a Throwable.
 */
public abstract class Logger {

    /**
     * Final and private, so code outside this class cannot replace the factory.
     */
    private static final LoggerFactory factory = new DefaultLoggerFactory();

    public static Logger getLogger() {
        return factory.getLogger();
    }

    public static Logger getLogger(Class clazz) {
        return factory.getLogger(clazz);
    }

    public static Logger getLogger(String name) {
        return factory.getLogger(name);
    }

    public abstract void debug(String msg);

    public abstract void debug(String msg, Throwable throwable);

    public abstract void error(String msg);

    public abstract void error(String msg, Throwable throwable);

    public abstract void info(String msg);

    public abstract void info(String msg, Throwable throwable);

    public abstract boolean isDebugEnabled();

    public abstract boolean isErrorEnabled();

    public abstract boolean isInfoEnabled();

    public abstract boolean isWarnEnabled();

    /**
     * In AndroidLogger this single switch controls every level, not debug alone.
     */
    public abstract void setDebugEnabled(boolean b);

    public abstract void warn(String msg);

    public abstract void warn(String msg, Throwable throwable);
}
