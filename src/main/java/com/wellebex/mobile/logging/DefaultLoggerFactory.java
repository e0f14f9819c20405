package com.wellebex.mobile.logging;

/**
 * Each call builds a new AndroidLogger, so enabling or disabling one logger never affects another
 * one.
 */
public final class DefaultLoggerFactory extends LoggerFactory {

    @Override
    public final Logger getLogger() {
        return new AndroidLogger();
    }

    @Override
    public final Logger getLogger(Class clazz) {
        return new AndroidLogger(clazz);
    }

    @Override
    public final Logger getLogger(String name) {
        return new AndroidLogger(name);
    }
}
