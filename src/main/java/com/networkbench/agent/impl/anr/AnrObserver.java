/*
 * Watches a directory through FileObserver and turns the first event whose file name contains
 * "trace" into one stored ANR record. On that event it timestamps the shared AnrInfo singleton and
 * has StackWriter save stacks, twice on background threads and once inline. It then polls
 * ActivityManager for this process's error report and parses its long message with regexes into
 * the object, reason and CPU figures. Finally it passes the record to AnrMonitor.saveAnr and
 * clears the monitor's ANR state.
 */
package com.networkbench.agent.impl.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;

import com.networkbench.agent.impl.logging.LogManager;
import com.networkbench.agent.impl.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnrObserver extends FileObserver {
    static Logger log = LogManager.getLogger();
    /**
     * Assigned only in onEvent from AnrInfo.getInstance(); collectAnrInfo and filterAnrInfo
     * dereference it, so they need onEvent to have run first.
     */
    AnrInfo anrInfo;
    Context context;
    /**
     * 0 until the first trace event, then 1; nothing shown resets it, so each observer handles at
     * most one ANR.
     */
    private AtomicInteger handled = new AtomicInteger(0);

    /**
     * The two-argument constructor leaves context null, in which case collectAnrInfo does nothing.
     */
    public AnrObserver(Context context, String path, int mask) {
        this(path, mask);
        this.context = context;
    }

    public AnrObserver(String path, int mask) {
        super(path, mask);
    }

    /**
     * Returns group 2 of the first match, truncated to int, or 0 on no match or a parse failure.
     * For "CPU usage ... ago:\n  12.5% ..." group 2 is "12.5", giving 12. Because {0,5} allows an
     * empty group, parseDouble can throw, and the result then stays 0.
     */
    private int extractCpuUsage(String regex, String content) {
        int value = 0;
        Matcher m = Pattern.compile(regex).matcher(content);
        boolean find = m.find();
        if (find) {
            try {
                value = (int) Double.parseDouble(m.group(2));
            } catch (Exception e) {
                log.error("parse cpu before error");
            }
        }

        return value;
    }

    private void collectAnrInfo(Context context) {
        if (context != null) {
            try {
                // Waits up to about 10.5 s for a NOT_RESPONDING report of this process. The pid
                // check below confirms that the report is this one.
                ActivityManager.ProcessErrorStateInfo myProcessErrorState = getProcessErrorState(context, 10000);
                if (myProcessErrorState == null) {
                    log.error("can not find processErrorState");
                } else {
                    int i = myProcessErrorState.pid;
                    int myPid = android.os.Process.myPid();
                    if (i == myPid) {
                        String AnrTypeStr = myProcessErrorState.shortMsg;
                        String AnrMessageStr = myProcessErrorState.longMsg;
                        String procNameStr = myProcessErrorState.processName;
                        anrInfo.setAnrMessage(AnrMessageStr);
                        anrInfo.setAnrType(AnrTypeStr);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("anr AnrTypestr");
                        stringBuilder.append(anrInfo.getAnrType());
                        log.info(stringBuilder.toString());
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("anr anrmessage");
                        stringBuilder.append(anrInfo.getAnrMessage());
                        log.info(stringBuilder.toString());
                        filterAnrInfo(AnrMessageStr, anrInfo);
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
    }

    // extracts the ANR object, reason and CPU usage before/after from the ANR message
    private void filterAnrInfo(String anrMessageStr, AnrInfo anrInfo) {
        // Finds the package name followed by "/", the component name (group 2), an optional ")"
        // and 1 to 3 spaces, newlines or colons. In "ANR in p (p/.Main)\n" the first "p" has no
        // "/" after it, so find moves on and group 2 becomes ".Main".
        String str = "(" + context.getPackageName() + "/([A-Za-z0-9_.$]*)\\){0,1}[\n\\s:]{1,3})";
        Pattern pattern;
        Matcher m;
        boolean isFind;
        try {
            pattern = Pattern.compile(str);
            m = pattern.matcher(anrMessageStr);
            boolean find = m.find();
            if (find) {
                anrInfo.setAnrObject(m.group(2));
            }
            // Group 1 is the text after "Reason: " or "reason: " up to a newline, so a reason on a
            // final line without "\n" is not captured.
            pattern = Pattern.compile("[Rr]eason: (.*)\n");
            m = pattern.matcher(anrMessageStr);
            isFind = m.find();
            if (isFind) {
                anrInfo.setReason(m.group(1));
            }
            // The "ago" block gives the CPU figure before the ANR and the "later" block the figure
            // after. The number must begin the line after the heading and end with "%".
            anrInfo.setCpuBefore(extractCpuUsage("(CPU usage.*ago.*\n\\s*([0-9.]{0,5})%)", anrMessageStr));
            anrInfo.setCpuAfter(extractCpuUsage("(CPU usage.*later.*\n\\s*([0-9.]{0,5})%)", anrMessageStr));
        } catch (Exception e) {
            log.error("patternFilter anr object or anr reason failed!");
        }
    }

    private void startTraceCollect() {
        // Runs collectAnrInfo on a new thread so the polling does not block the caller.
        new Thread(new Runnable() {
            public void run() {
                AnrObserver.this.collectAnrInfo(AnrObserver.this.context);
            }
        }).start();
    }

    /**
     * Whole-string match, not a search; returns false when either argument is null.
     */
    static boolean matchesPattern(Pattern pattern, String s) {
        boolean z = false;
        if (!(s == null || pattern == null)) {
            z = pattern.matcher(s).matches();
        }
        return z;
    }

    private void startStackCollect() {
        new Thread(new Runnable() {
            public void run() {
                StackWriter.saveStack("", false, AnrObserver.this.context);
            }
        }).start();
    }

    /**
     * Formats the current time to milliseconds in the default time zone.
     */
    final String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    // polls every 500 ms until this process reports NOT_RESPONDING (condition 2) or the timeout is used up
    protected ActivityManager.ProcessErrorStateInfo getProcessErrorState(Context context, long timeout) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        // With timeout 10000 this is 20. The exit test below compares the old i, so polls run for
        // i = 0 through 20: 21 polls, each followed by a 500 ms sleep.
        long maxTries = timeout / 500;
        int i = 0;
        while (true) {
            List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = activityManager.getProcessesInErrorState();
            if (processesInErrorState != null) {
                Iterator<ActivityManager.ProcessErrorStateInfo> it = processesInErrorState.iterator();
                while (it.hasNext()) {
                    ActivityManager.ProcessErrorStateInfo errorState = it.next();
                    if (errorState.condition == 2 && errorState.pid == android.os.Process.myPid()) {
                        return errorState;
                    }
                }
            }
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                // An interrupted sleep is only logged and the loop goes on, so an interrupt
                // shortens one wait without reducing the number of polls.
                log.error("geteErrorStateInfo e = " + e);
            }
            int i2 = i + 1;
            if (i >= maxTries) {
                return null;
            }
            i = i2;
        }
    }

    /**
     * Returns at once; the stack save runs on its own thread, concurrently with the rest of
     * onEvent.
     */
    public void copyTrace(final String srcPath) {
        new Thread(new Runnable() {
            public void run() {
                StackWriter.saveStack("", true, AnrObserver.this.context);
            }
        }).start();
    }

    @Override
    public void onEvent(int event, String path) {
        if (path != null) {
            // FileObserver reports names relative to the watched directory. The "trace" test below
            // looks only at that name with the prefix.
            String path2 = "/data/anr/" + path;
            if (path2.contains("trace")) {
                // handle only the first ANR trace event
                synchronized (this) {
                    // The lock makes this read and the set below one step, so two events arriving
                    // together cannot both get past it.
                    if (this.handled.get() != 0) {
                        return;
                    }
                    this.handled.set(1);
                }
                log.info("FileObserver has find anr!");
                this.anrInfo = AnrInfo.getInstance();
                AnrMonitor monitor = AnrMonitor.getInstance();
                if (!(this.anrInfo == null || monitor == null)) {
                    try {
                        // A time already set on the shared instance is kept; only 0 counts as
                        // unset.
                        if (this.anrInfo.time == 0) {
                            this.anrInfo.setTime(System.currentTimeMillis());
                        }
                        startStackCollect();
                        copyTrace(path2);
                        log.info("store tracefile finished");
                        StackWriter.saveStack("", false, this.context);
                        log.info("store stack finished");
                        // Called on the event thread here, so onEvent waits through the polling,
                        // up to about 10.5 s, before saveAnr. The parsed fields are filled only if
                        // a matching report arrived.
                        collectAnrInfo(this.context);
                        monitor.saveAnr(this.anrInfo);
                        log.info("store all finished");
                    } catch (Exception e) {
                        log.error(e.getMessage());
                    }
                }
                // Runs whether saving succeeded, failed or was skipped because anrInfo was null.
                if (monitor != null) {
                    monitor.setAnrState(null, null, 0L);
                }
                return;
            }
            // Events for names without "trace" are only logged and do not set handled.
            log.warning("not find trace.txt");
        }
    }
}
