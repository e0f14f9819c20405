// Stand-in for the APM agent's Guard: logs a null reference and never throws.
package com.networkbench.agent.impl.util;

import com.networkbench.agent.impl.logging.LogManager;

public final class Guard {
    public static void checkNull(Object object) {
        if (object == null) {
            LogManager.getLogger().debug("null reference");
        }
    }
}
