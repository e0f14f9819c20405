// Stand-in for the APM agent's unchecked reflection failure.
package com.networkbench.agent.impl.reflect;

public class ReflectionException extends RuntimeException {
    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
