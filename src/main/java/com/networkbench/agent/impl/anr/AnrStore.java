/*
 * Stores ANR records as JSON strings in a private SharedPreferences file, keyed by each AnrInfo's
 * timestamp string, behind the CrashStore interface. saveCrash writes an entry and then trims the
 * store to five entries, using getCrashCount, getOldestTimestamp and deleteCrash. Writes use
 * commit, so they finish before the call returns. Nested synchronized calls on the same instance
 * re-enter its lock.
 */
package com.networkbench.agent.impl.anr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.networkbench.agent.impl.crash.CrashStore;
import com.networkbench.agent.impl.logging.LogManager;
import com.networkbench.agent.impl.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnrStore implements CrashStore {
    private Context context;
    private static final String storeName = "NBSAnrStore";
    private static final Logger log;

    static {
        log = LogManager.getLogger();
    }

    public AnrStore(Context context) {
        this.context = context;
    }

    @Override
    public String getOldestTimestamp() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPrefenreces = context.getSharedPreferences(storeName, 0);
        List keyList = new ArrayList();
        Iterator iterator = sharedPrefenreces.getAll().keySet().iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            if (hasNext == false) {
                break;
            }
            Object next = iterator.next();
            hasNext = next instanceof String;
            if (hasNext != false) {
                keyList.add((String) next);
            }
        }
        String oldestTimeStamp;
        // An empty store yields null, so callers must check it, as saveCrash does.
        if (keyList.size() <= 0) {
            log.error("get the oldest anr has problem");
            oldestTimeStamp = null;
        } else {
            // keys are timestamps; sort ascending so the oldest comes first
            Collections.sort(keyList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    String key1 = (String) o1;
                    String key2 = (String) o2;
                    // Keys are compared as numbers, not strings: "900" sorts before "1000", though
                    // "1000" < "900" as text. A key that is not a decimal long makes parseLong
                    // throw out of the sort.
                    Long v1 = Long.valueOf(Long.parseLong(key1));
                    Long v2 = Long.valueOf(Long.parseLong(key2));
                    int i = -1;
                    int flag = v1.compareTo(v2);
                    if (flag > 0) {
                        i = 1;
                    } else if (flag == 0) {
                        i = 0;
                    }
                    return i;
                }
            });
            oldestTimeStamp = (String) keyList.get(0);
        }
        return oldestTimeStamp;
    }

    @Override
    public void clear() {
        synchronized (this) {
            Editor editor = context.getSharedPreferences(storeName, 0).edit();
            editor.clear();
            editor.commit();
        }
    }

    @Override
    public void deleteCrash(String timeStamp) {
        synchronized (this) {
            Editor editor = context.getSharedPreferences(storeName, 0).edit();
            editor.remove(timeStamp);
            editor.commit();
            log.info("delete anr success, anr timeStamp is " + timeStamp);
        }
    }

    @Override
    public List getCrashes() {
        // Values come in the map's iteration order, not sorted by time; values that are not
        // Strings are skipped.
        List list = new ArrayList();
        SharedPreferences prefs = context.getSharedPreferences(storeName, 0);
        synchronized (this) {
            Iterator iterator = prefs.getAll().values().iterator();
            while (true) {
                boolean hasNext = iterator.hasNext();
                if (hasNext == false) {
                    break;
                }
                Object next = iterator.next();
                hasNext = next instanceof String;
                if (hasNext != false) {
                    list.add((String) next);
                }
            }
        }
        return list;
    }

    @Override
    public Map getAllEntries() {
        SharedPreferences prefs = context.getSharedPreferences(storeName, 0);
        synchronized (this) {
            // Maps each timestamp key to its JSON value.
            Map allEntries = prefs.getAll();
            return allEntries;
        }
    }

    @Override
    public void saveCrash(Object object) {
        synchronized (this) {
            // Objects that are not AnrInfo are ignored without any log message.
            boolean instanceOF = object instanceof AnrInfo;
            if (instanceOF != false) {
                object = (AnrInfo) object;
                Editor editor = context.getSharedPreferences(storeName, 0).edit();
                // Saving a second record with the same timestamp overwrites the first instead of
                // adding an entry.
                editor.putString(((AnrInfo) object).getTimeStamp(), ((AnrInfo) object).toJsonString());
                log.info("saved Anr,timeStamp is " + ((AnrInfo) object).getTimeStamp());
                instanceOF = editor.commit();
                if (instanceOF != false) {
                    log.info("crashEditor.commit() == true");
                } else {
                    log.info("crashEditor.commit() == false");
                }
                // keep at most 5 stored ANRs, dropping the oldest ones
                while (getCrashCount() > 5) {
                    log.info("anr count>5");
                    String oldestTimeStamp = getOldestTimestamp();
                    if (oldestTimeStamp != null) {
                        deleteCrash(oldestTimeStamp);
                        log.info("delete the oldest anr ,oldestTimeStamp is" + oldestTimeStamp);
                    }
                }
            }
        }
    }

    @Override
    public int getCrashCount() {
        // Counts every key in the file, whatever the type of its value.
        return context.getSharedPreferences(storeName, 0).getAll().size();
    }
}
