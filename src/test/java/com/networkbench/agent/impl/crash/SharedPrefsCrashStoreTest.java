package com.networkbench.agent.impl.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsCrashStoreTest {

    @Test
    public void keepsTheFiveNewestCrashesAndFindsTheOldest() {
        SharedPrefsCrashStore store = new SharedPrefsCrashStore(RuntimeEnvironment.getApplication());
        assertNull(store.getOldestTimestamp());
        for (long time = 1000001; time <= 1000006; time++) {
            store.saveCrash(new ScriptAction(time, "crash " + time));
        }
        store.saveCrash("not a crash record");

        assertEquals(5, store.getCrashCount());
        assertEquals("1000002", store.getOldestTimestamp());
        assertFalse(store.getAllEntries().containsKey("1000001"));
        assertTrue(store.getCrashes().contains(new ScriptAction(1000006, "crash 1000006").toJsonString()));

        store.deleteCrash("1000002");
        assertEquals(4, store.getCrashCount());
        assertEquals("1000003", store.getOldestTimestamp());
        store.clear();
        assertEquals(0, store.getCrashes().size());
    }
}
