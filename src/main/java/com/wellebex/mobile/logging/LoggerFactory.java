package com.wellebex.mobile.logging;

/**
 * Supplies Logger instances by default, class or name, and DefaultLoggerFactory is the one Logger
 * uses.
 */
public abstract class LoggerFactory {

    public abstract Logger getLogger();

    public abstract Logger getLogger(Class clazz);

    public abstract Logger getLogger(String name);
}
