// Stand-in for the APM agent's stack writer: puts the main thread's stack into the ANR record.
package com.networkbench.agent.impl.anr;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class StackWriter {
    private static final String TRACE_FILE = "/data/anr/traces.txt";

    /**
     * Records the main thread's stack; with withTraceFile, also copies the system trace file (when
     * it can be read) to anr_traces.txt in the app's files folder.
     */
    static void saveStack(String tag, boolean withTraceFile, Context context) {
        if (withTraceFile) {
            File trace = new File(TRACE_FILE);
            if (context != null && trace.canRead()) {
                try (InputStream in = new FileInputStream(trace);
                     OutputStream out = new FileOutputStream(new File(context.getFilesDir(), "anr_traces.txt"))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    AnrObserver.log.error("copy trace failed: " + e);
                }
            }
            return;
        }
        StringBuilder sb = new StringBuilder(tag);
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("\tat ").append(element).append('\n');
        }
        AnrInfo.getInstance().setStack(sb.toString());
    }
}
