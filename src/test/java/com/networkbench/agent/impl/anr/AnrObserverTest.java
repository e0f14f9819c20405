package com.networkbench.agent.impl.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnrObserverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AnrObserver observer;

    @After
    public void stop() {
        if (observer != null) {
            observer.stopWatching();
        }
    }

    @Test
    public void recordsOneAnrWhenATraceFileAppears() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        AnrMonitor.start(context, folder.newFolder("unused").getPath());
        new AnrStore(context).clear();
        final ActivityManager.ProcessErrorStateInfo state = new ActivityManager.ProcessErrorStateInfo();
        state.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        state.pid = android.os.Process.myPid();
        state.shortMsg = "ANR";
        state.longMsg = "ANR in " + context.getPackageName() + " (" + context.getPackageName()
                + "/.hsbrowser.HSBrowser)\nReason: Input dispatching timed out\n"
                + "CPU usage from 4000ms to 0ms ago:\n  37.9% 1234/app: 30% user\n"
                + "CPU usage from 100ms to 600ms later:\n  12.5% 1234/app\n";
        // the system's error report stands in for ActivityManager's, which Robolectric lacks
        observer = new AnrObserver(context, folder.getRoot().getPath(), FileObserver.CREATE) {
            @Override
            protected ActivityManager.ProcessErrorStateInfo getProcessErrorState(Context c, long timeout) {
                return state;
            }
        };
        observer.startWatching();

        new FileWriter(new File(folder.getRoot(), "notes.txt")).close();
        new FileWriter(new File(folder.getRoot(), "traces.txt")).close();
        new FileWriter(new File(folder.getRoot(), "traces_2.txt")).close();

        AnrStore store = new AnrStore(context);
        for (int i = 0; i < 100 && store.getCrashCount() == 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        Map entries = store.getAllEntries();
        assertEquals(1, entries.size());
        String record = (String) entries.values().iterator().next();
        assertTrue(record, record.contains("\"reason\":\"Input dispatching timed out\""));
        assertTrue(record, record.contains("\"object\":\".hsbrowser.HSBrowser\""));
        assertTrue(record, record.contains("\"cpuBefore\":37"));
        assertTrue(record, record.contains("\"cpuAfter\":12"));
        // the record is written, then the monitor clears the state for the next ANR
        assertEquals(0, AnrInfo.getInstance().time);
    }

    @Test
    public void withoutAMonitorATraceEventRecordsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new AnrStore(context).clear();
        Field instance = AnrMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        new AnrObserver(context, folder.getRoot().getPath(), FileObserver.CREATE).onEvent(FileObserver.CREATE, "traces.txt");

        assertEquals(0, new AnrStore(context).getCrashCount());
    }
}
