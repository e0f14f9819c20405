/*
 * Persists crash records in a private Android SharedPreferences file, with one string entry per
 * crash: the crash timestamp is the key and its JSON text is the value. Before writing a new
 * crash, saveCrash removes the entry chosen by getOldestTimestamp through deleteCrash until fewer
 * than five entries remain. The readers list the string values, return the whole map or count the
 * entries. Writers and most readers lock on the store instance, but getOldestTimestamp and
 * getCrashCount read without taking that lock.
 */
package com.networkbench.agent.impl.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.networkbench.agent.impl.logging.Logger;
import com.networkbench.agent.impl.logging.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SharedPrefsCrashStore implements CrashStore {
	private static final String STORE_NAME = "NBSCrashStore";
	private static final Logger log = LogManager.getLogger();
	private Context context;

	public SharedPrefsCrashStore(Context context) {
		this.context = context;
	}

	/**
	 * Returns the lexicographically smallest string key, or null when the file holds none. Keys
	 * compare as text, so "1500" sorts before "200".
	 */
	public String getOldestTimestamp() {
		String ts = null;
		SharedPreferences s = this.context.getSharedPreferences("NBSCrashStore",
				0);

		List<String> crashTimeStampList = new ArrayList<String>();
		for (Object targetObj : s.getAll().keySet()) {
			if (targetObj instanceof String) {
				crashTimeStampList.add((String) targetObj);
			}
		}

		if (crashTimeStampList.size() <= 0) {
			log.debug("get the oldest Crash has problem");
		} else {
			Collections.sort(crashTimeStampList, new Comparator<String>() {
				public int compare(String t1, String t2) {
					return t1.compareTo(t2);
				}
			});
			ts = crashTimeStampList.get(0);
		}
		return ts;
	}

	public void saveCrash(Object obj) {
		synchronized (this) {
			// Objects of any other type are ignored without a log entry.
			if ((obj instanceof ScriptAction)) {
				ScriptAction crash = (ScriptAction) obj;
				SharedPreferences.Editor e = this.context
						.getSharedPreferences("NBSCrashStore", 0).edit();

				// keep at most five stored crashes by dropping the oldest ones
				while (this.getCrashCount() >= 5) {
					log.info("Crash count>5");

					String oldestTimeStamp = getOldestTimestamp();
					if (oldestTimeStamp != null) {
						deleteCrash(oldestTimeStamp);
						log.info("delete the oldest Crash ,oldestTimeStamp is"
								+ oldestTimeStamp);
					}
				}

				// A crash whose timestamp equals an existing key replaces that entry rather than
				// adding a new one.
				e.putString(crash.getTimeStamp(), crash.toJsonString());
				e.commit();
				log.info("saved crash,timeStamp is " + crash.getTimeStamp());
			}
		}
	}

	public void deleteCrash(String timeStamp) {
		synchronized (this) {
			SharedPreferences.Editor e = this.context.getSharedPreferences(
					"NBSCrashStore", 0).edit();
			e.remove(timeStamp);
			e.commit();
			log.info("delete crash success, crash timeStamp is " + timeStamp);
		}
	}

	public List getCrashes() {
		List<String> result = new ArrayList<String>();
		SharedPreferences s = this.context.getSharedPreferences("NBSCrashStore",
				0);
		synchronized (this) {
			// Only string values are collected, in the map's iteration order, which is not sorted
			// by timestamp.
			for (Object targetObj : s.getAll().values()) {
				if ((targetObj instanceof String))
					result.add((String) targetObj);
			}
		}
		return result;
	}

	public Map getAllEntries() {
		SharedPreferences s = this.context.getSharedPreferences("NBSCrashStore",
				0);
		synchronized (this) {
			Map resultMap = s.getAll();
			return resultMap;
		}
	}

	/**
	 * Counts every entry in the file whatever its value type, so the five-entry limit in saveCrash
	 * covers all keys.
	 */
	public int getCrashCount() {
		return this.context.getSharedPreferences("NBSCrashStore", 0).getAll()
				.size();
	}

	public void clear() {
		synchronized (this) {
			SharedPreferences.Editor e = this.context.getSharedPreferences(
					"NBSCrashStore", 0).edit();
			e.clear();
			e.commit();
		}
	}

}
