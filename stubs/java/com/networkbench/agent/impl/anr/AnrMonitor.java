// Stand-in for the APM agent's ANR monitor: watches a trace folder and hands each ANR to AnrStore.
package com.networkbench.agent.impl.anr;

import android.content.Context;
import android.os.FileObserver;

public class AnrMonitor {
    private static AnrMonitor instance;
    private final Context context;
    private AnrObserver observer;

    private AnrMonitor(Context context) {
        this.context = context;
    }

    /**
     * Starts watching traceDir (the system's is /data/anr) for trace files written by an ANR.
     */
    public static synchronized AnrMonitor start(Context context, String traceDir) {
        if (instance == null) {
            instance = new AnrMonitor(context.getApplicationContext());
        }
        if (instance.observer != null) {
            instance.observer.stopWatching();
        }
        instance.observer = new AnrObserver(instance.context, traceDir,
                FileObserver.CREATE | FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO);
        instance.observer.startWatching();
        return instance;
    }

    public static synchronized AnrMonitor getInstance() {
        return instance;
    }

    public void saveAnr(AnrInfo anrInfo) {
        new AnrStore(context).saveCrash(anrInfo);
    }

    /**
     * Sets the type, object and time of the ANR being collected; (null, null, 0) clears it for
     * the next one.
     */
    public void setAnrState(String anrType, String anrObject, long time) {
        AnrInfo anrInfo = AnrInfo.getInstance();
        anrInfo.setAnrType(anrType);
        anrInfo.setAnrObject(anrObject);
        anrInfo.setTime(time);
    }
}
