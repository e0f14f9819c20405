// Stand-in for the APM agent's log manager: hands out one shared Logger.
package com.networkbench.agent.impl.logging;

public class LogManager {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }
}
