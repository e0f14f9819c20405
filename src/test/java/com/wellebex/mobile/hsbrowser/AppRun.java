package com.wellebex.mobile.hsbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.wellebex.mobile.css.StyleSheetRegistry;
import com.wellebex.mobile.net.RequestProcessor;
import com.wellebex.mobile.tool.AppConfig;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.SiteServer;

/**
 * Starts the app as Android does against the stand-in server, after clearing the statics an
 * earlier run in the same sandbox left behind.
 */
public final class AppRun {
    public static final int PORT = 18080;

    public SiteServer server;
    public ActivityController<HSBrowser> controller;
    public HSBrowser activity;
    /** Whether the splash was the content right after onCreate. */
    public boolean splashFirst;
    /** Exit status seen by the exit hook, or null. */
    public Integer exitStatus;

    public AppRun() throws Exception {
        RendererContext.homePageFlag = true;
        RendererContext.loadingDialog = null;
        RendererContext.sessionStep = 0;
        RendererContext.notifyPending = false;
        RequestProcessor.sessionKey = null;
        RequestProcessor.serviceNumber = null;
        StyleSheetRegistry.usedPath = null;
        StyleSheetRegistry.styleSheets.clear();
        StyleSheetRegistry.nestedStyleSheets.clear();
        StyleSheetRegistry.sortedSelectors.clear();
        AppConfig.landscape = false;
        for (String c : new String[] { "com.wellebex.mobile.tool.DeviceInfo",
                "com.wellebex.mobile.tool.MessageManager", "com.wellebex.mobile.embed.EmbedLoader" }) {
            Field f = Class.forName(c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        HSBrowserApplication.exit = new HSBrowserApplication.Exit() {
            @Override
            public void exit(int status) {
                exitStatus = status;
            }
        };
    }

    /** Serves the folder on the port raw/system names, waiting while another run holds it. */
    public AppRun serve(File site) throws Exception {
        for (int i = 0;; i++) {
            try {
                server = SiteServer.start(site, PORT);
                return this;
            } catch (java.net.BindException e) {
                if (i == 600)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    /** Creates the launcher activity of the manifest and takes it to the resumed, visible state. */
    @SuppressWarnings("unchecked")
    public AppRun launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<HSBrowser> c = (Class<HSBrowser>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(c, intent).create();
        activity = controller.get();
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        splashFirst = content.getChildCount() == 1
                && content.getChildAt(0) != BrowserController.pageManager.getRootPanel();
        controller.start().postCreate(null).resume().visible();
        return this;
    }

    /** Runs the main looper until the root panel, with its page, has replaced the splash. */
    public boolean waitForFirstPage() throws Exception {
        return idleUntil(new Check() {
            public boolean ok() {
                View root = BrowserController.pageManager == null ? null
                        : BrowserController.pageManager.getRootPanel();
                return root != null && root.getParent() != null
                        && BrowserController.pageManager.getRootPanel().getDocument() != null;
            }
        });
    }

    public interface Check {
        boolean ok();
    }

    /** Runs the main looper while request threads work, for at most 20 s. */
    public static boolean idleUntil(Check check) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Stops the app's requests, waits for those under way, then the server. */
    public void stop() throws InterruptedException {
        if (BrowserController.pageManager != null)
            BrowserController.pageManager.getNetClient().stop();
        for (int i = 0; i < 100 && requestsRunning(); i++)
            Thread.sleep(20);
        if (server != null)
            server.stop();
    }

    private static boolean requestsRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().endsWith(".RequestThread") && t.isAlive())
                return true;
        return false;
    }
}
