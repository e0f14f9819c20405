package com.wellebex.mobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.net.RequestManager;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test helper: a root HSMLPanel in an activity with its RendererContext, fed pages the way
 * PageLoadCallback2 does (parse, then panel.load).
 */
class PageHarness {
    static final int W = 480, H = 800;
    Activity activity;
    HSMLPanel panel;
    RendererContext rc;
    HtmlDocument doc;

    PageHarness() {
        // Embeds and factory components keep the first Context they were given; each test has its own.
        try {
            java.lang.reflect.Field f = com.wellebex.mobile.embed.EmbedLoader.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserController.browser = Robolectric.buildActivity(HSBrowser.class).get();
        Handler handler = new Handler(Looper.getMainLooper());
        panel = new HSMLPanel(activity, handler);
        rc = new RendererContext(new RequestManager(activity, new NetClientConfig()), panel, activity, handler);
        BrowserController.pageManager = rc;
        activity.setContentView(panel);
    }

    HtmlDocument parse(String hsml) throws Exception {
        HtmlDocument d = new HtmlDocument(rc);
        d.baseUri = URI.create("file:///test.hsml");
        MarkupParser parser = new MarkupParser(hsml);
        parser.ignoreBlank = true;
        parser.setParserHandler(new DefaultParserHandler(d));
        parser.parse();
        return d;
    }

    /** Shows a page as PageLoadCallback2.onData does. */
    HtmlDocument load(String hsml) throws Exception {
        doc = parse(hsml);
        rc.lastPanel = panel;
        panel.load(doc);
        idle();
        return doc;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        panel.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, W, H);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the UI loop until the condition holds (scripts run on their own thread). */
    boolean waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            idle();
            if (cond.getAsBoolean())
                return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs animation frames one task at a time (Gallery re-posts its fling at once). */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    Element2 el(String id) {
        return doc.getElementById(id);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(String id) {
        return (T) el(id).getView();
    }

    /** A finger down and up at the view's centre (or at x). */
    static void tap(View v) {
        tapAt(v, v.getWidth() / 2f);
    }

    static void tapAt(View v, float x) {
        tapAt(v, x, v.getHeight() / 2f);
    }

    /** A tap on a child at its centre, sent through its parent as a finger would. */
    static void tapChild(android.view.ViewGroup parent, View child) {
        tapAt(parent, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    static void tapAt(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    static String dump(View v, String ind) {
        StringBuilder sb = new StringBuilder(ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + "\n");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                sb.append(dump(((ViewGroup) v).getChildAt(i), ind + "  "));
        return sb.toString();
    }
}
