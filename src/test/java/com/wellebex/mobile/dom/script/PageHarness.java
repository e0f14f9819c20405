package com.wellebex.mobile.dom.script;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellebex.mobile.css.StyleSheetRegistry;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.net.RequestManager;
import com.wellebex.mobile.net.RequestProcessor;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.ui.HSMLPanel;

import java.net.URI;

import org.robolectric.Robolectric;

/** Builds the page engine as BrowserController does and shows pages as PageLoadCallback does. */
public final class PageHarness {
	public final Activity activity;
	public final Handler handler;
	public final RequestManager net;
	public final HSMLPanel root;
	public final RendererContext rc;

	private final String[] cssNames = AppConfig.cssNames;
	private final String cssName = AppConfig.cssName, loginPwdRsa = AppConfig.loginPwdRsa, initPath = AppConfig.initPath,
			manifestPath = AppConfig.manifestPath, sessionKey = RequestProcessor.sessionKey,
			serviceNumber = RequestProcessor.serviceNumber;
	private final boolean cssChecksum = AppConfig.cssChecksum;
	private final long backgroundTimeout = AppConfig.backgroundTimeout;
	private final int cssIndex = AppConfig.cssIndex;
	private final URI usedSheet = StyleSheetRegistry.usedPath;

	public PageHarness() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		BrowserController.browser = Robolectric.buildActivity(HSBrowser.class).get();
		AppConfig.preferences = activity.getSharedPreferences("mySharedPreferences", Context.MODE_PRIVATE);
		handler = new Handler(Looper.getMainLooper());
		net = new RequestManager(activity, new NetClientConfig());
		net.start();
		root = new HSMLPanel(activity, handler);
		// The wait dialog is static: build it for this test's activity.
		RendererContext.loadingDialog = null;
		rc = new RendererContext(net, root, activity, handler);
		BrowserController.pageManager = rc;
		activity.setContentView(root);
	}

	/** Stops the page's threads and puts back the settings a test changed. */
	public void close() {
		if (root.getDocument() != null && root.getDocument().scriptExecutor != null)
			root.getDocument().scriptExecutor.scriptExecutorThread.stop();
		net.stop();
		AppConfig.cssNames = cssNames;
		AppConfig.cssName = cssName;
		AppConfig.cssIndex = cssIndex;
		AppConfig.loginPwdRsa = loginPwdRsa;
		AppConfig.initPath = initPath;
		AppConfig.manifestPath = manifestPath;
		AppConfig.cssChecksum = cssChecksum;
		AppConfig.backgroundTimeout = backgroundTimeout;
		RequestProcessor.sessionKey = sessionKey;
		RequestProcessor.serviceNumber = serviceNumber;
		StyleSheetRegistry.usedPath = usedSheet;
	}

	/** Parses markup into a document and loads it into the root panel. */
	public HtmlDocument show(String base, String hsml) throws Exception {
		HtmlDocument doc = new HtmlDocument(rc);
		doc.baseUri = URI.create(base);
		DefaultParserHandler handler = new DefaultParserHandler(doc);
		MarkupParser parser = new MarkupParser(hsml);
		parser.ignoreBlank = true;
		parser.setParserHandler(handler);
		parser.parse();
		root.load(doc);
		idle();
		return doc;
	}

	/** Runs an event script on the element's document and waits until the script thread is idle. */
	public void run(Element2 el, String script) {
		HtmlDocument doc = (HtmlDocument) el.owner;
		doc.scriptExecutor.execute(el, script);
		settle(doc.scriptExecutor);
	}

	/** True for a script thread that waits for its next function, not inside one (as getIp's join does). */
	private static boolean waitsForWork(Thread t) {
		for (StackTraceElement e : t.getStackTrace())
			if (e.getClassName().equals(ScriptExecutor.class.getName()))
				return false;
		return true;
	}

	public void settle(ScriptExecutor executor) {
		ScriptQueue q = executor.scriptExecutorThread;
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.State st = q.thread == null ? Thread.State.TERMINATED : q.thread.getState();
			if (q.queue.isEmpty() && (st == Thread.State.WAITING && waitsForWork(q.thread) || st == Thread.State.TERMINATED)) {
				idle();
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		throw new AssertionError("script thread still busy: queued " + q.queue.size() + ", " + (q.thread == null ? null : q.thread.getState()));
	}

	/** Runs the main looper until the condition holds (pages and scripts arrive on other threads). */
	public void waitFor(java.util.function.BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		throw new AssertionError("condition not reached");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
