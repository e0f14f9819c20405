// Stand-in for the APM agent's connection cache entry: the time it was stored.
package com.networkbench.agent.impl.reflect;

public class CacheEntry {
    public long timestamp;

    public CacheEntry(long timestamp) {
        this.timestamp = timestamp;
    }
}
