package com.wellebex.mobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;

import org.robolectric.Robolectric;

import java.net.URI;

/**
 * Starts the app's activity and shows HSML pages in its root panel the way a fetched page is shown.
 */
final class Ui2Page {
	final HSBrowser activity;
	final RendererContext context;
	final HSMLPanel panel;
	HtmlDocument document;

	Ui2Page() {
		// One process holds one browser: drop what an earlier test's browser left in statics.
		RendererContext.loadingDialog = null;
		RendererContext.waitVisible = false;
		RendererContext.homePageFlag = true;
		RendererContext.notifyPending = false;
		RendererContext.formSubmitting = false;
		RendererContext.sessionStep = 0;
		com.wellebex.mobile.net.RequestManager.enabled = true;
		HSMLPanel.execute = true;
		org.robolectric.util.ReflectionHelpers.setStaticField(com.wellebex.mobile.embed.EmbedLoader.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.wellebex.mobile.ui.factory.ComponentFactory.class, "instance", null);
		org.robolectric.android.controller.ActivityController<HSBrowser> controller =
				Robolectric.buildActivity(HSBrowser.class).setup();
		activity = controller.get();
		context = BrowserController.pageManager;
		panel = context.rootPanel;
		// The start page is asked of the configured server; wait until that settles (no server
		// here: its error message) so it cannot replace the page under test.
		try {
			waitFor(() -> panel.getDocument() != null || isShowing(org.robolectric.shadows.ShadowDialog.getLatestDialog()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		android.app.Dialog startup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (isShowing(startup)) {
			startup.dismiss();
		}
		// As SetContentViewTask does once the first page is ready.
		activity.setContentView(panel);
		controller.windowFocusChanged(true);
		idle();
	}

	/** Parses the markup into a document of the page context and loads it into the root panel. */
	HtmlDocument load(String hsml) throws Exception {
		HtmlDocument doc = new HtmlDocument(context);
		doc.baseUri = URI.create("http://127.0.0.1/page.hsml");
		MarkupParser parser = new MarkupParser(hsml);
		parser.ignoreBlank = true;
		parser.setParserHandler(new DefaultParserHandler(doc));
		parser.parse();
		context.lastPanel = panel;
		panel.load(doc);
		document = doc;
		idle();
		return doc;
	}

	View view(String id) {
		Element2 e = document.getElementById(id);
		return e == null ? null : e.getView();
	}

	String text(String id) {
		return ((android.widget.TextView) view(id)).getText().toString();
	}

	String attr(String id, String name) {
		return document.getElementById(id).getAttribute(name);
	}

	/** A finger lifted on the view, as the components react on ACTION_UP. */
	static void tap(View v) {
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Waits until the label with this id shows the text, as scripts finish on their own thread. */
	void waitText(String id, String expected) throws Exception {
		waitFor(() -> expected.equals(text(id)));
	}

	/** A server on this machine answering every path from the map, as the bank's server would. */
	static com.sun.net.httpserver.HttpServer serve(java.util.Map<String, byte[]> replies) throws Exception {
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = replies.get(exchange.getRequestURI().getPath());
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	static String base(com.sun.net.httpserver.HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static boolean isShowing(android.app.Dialog d) {
		return d != null && d.isShowing();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (scripts run on their own thread). */
	static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		idle();
	}
}
