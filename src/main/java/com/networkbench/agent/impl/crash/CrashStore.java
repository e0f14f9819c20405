/*
 * Defines a store of crash records keyed by timestamp strings, with save, delete, list, count and
 * clear operations.
 */
package com.networkbench.agent.impl.crash;

import java.util.List;
import java.util.Map;

public interface CrashStore {

	public String getOldestTimestamp();

	public void saveCrash(Object obj);

	public void deleteCrash(String timeStamp);

	public List getCrashes();

	public Map getAllEntries();

	public int getCrashCount();

	public void clear();
}
