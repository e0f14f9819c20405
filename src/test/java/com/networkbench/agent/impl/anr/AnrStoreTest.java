package com.networkbench.agent.impl.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnrStoreTest {

    @After
    public void resetAnrInfo() {
        AnrInfo.getInstance().setTime(0);
        AnrInfo.getInstance().setReason(null);
    }

    @Test
    public void storesAnrRecordsAndKeepsTheNewestFive() {
        AnrStore store = new AnrStore(RuntimeEnvironment.getApplication());
        AnrInfo info = AnrInfo.getInstance();
        // numeric order, not text order: 900 is older than 1000
        long[] times = { 900, 1000, 1100, 1200, 1300, 1400 };
        for (long time : times) {
            info.setTime(time);
            info.setReason("Input dispatching timed out " + time);
            store.saveCrash(info);
        }

        assertEquals(5, store.getCrashCount());
        assertFalse(store.getAllEntries().containsKey("900"));
        assertEquals("1000", store.getOldestTimestamp());
        String record = (String) store.getAllEntries().get("1400");
        assertTrue(record, record.contains("Input dispatching timed out 1400"));
        assertEquals(5, store.getCrashes().size());
    }
}
