package com.wellebex.mobile.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
	final org.robolectric.android.controller.ActivityController<HSBrowser> controller;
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
		// The app starts offline: its start page then ends in the no-network message instead of
		// arriving later over the page under test.
		android.net.ConnectivityManager net = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		controller = Robolectric.buildActivity(HSBrowser.class).setup();
		activity = controller.get();
		context = BrowserController.pageManager;
		panel = context.rootPanel;
		// Wait for that message, so nothing of the start-up is left to come, then close the
		// start-up dialogs.
		try {
			waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
					&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		idle();
		// Drop the start's permission request, so tests see only the activities their pages start.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		// As SetContentViewTask does once the first page is ready.
		activity.setContentView(panel);
		controller.windowFocusChanged(true);
		idle();
	}

	/** Parses the markup into a document of the page context and loads it into the root panel. */
	HtmlDocument load(String hsml) throws Exception {
		return load(hsml, "http://127.0.0.1/page.hsml");
	}

	HtmlDocument load(String hsml, String address) throws Exception {
		HtmlDocument doc = new HtmlDocument(context);
		doc.baseUri = URI.create(address);
		MarkupParser parser = new MarkupParser(hsml);
		parser.ignoreBlank = true;
		parser.setParserHandler(new DefaultParserHandler(doc));
		parser.parse();
		context.lastPanel = panel;
		panel.load(doc);
		document = doc;
		idle();
		if (panel.getDocument() != doc) {
			throw new AssertionError("page not shown: " + panel.getDocument());
		}
		return doc;
	}

	/** Parses a side-menu page and hands it to the panel as MenuLoadCallback does. */
	HtmlDocument loadMenu(String hsml, int type) throws Exception {
		HtmlDocument doc = new HtmlDocument(context, true);
		doc.baseUri = URI.create("file:///menu.hsml");
		MarkupParser parser = new MarkupParser(hsml);
		parser.ignoreBlank = true;
		parser.setParserHandler(new DefaultParserHandler(doc));
		parser.parse();
		panel.loadMenu(doc, type);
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
		return serve(replies, new java.util.concurrent.CopyOnWriteArrayList<String>());
	}

	/** As above; each request is also logged as "path?query body". */
	static com.sun.net.httpserver.HttpServer serve(java.util.Map<String, byte[]> replies,
			java.util.List<String> log) throws Exception {
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] sent = exchange.getRequestBody().readAllBytes();
			log.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery() + " "
					+ new String(sent, java.nio.charset.StandardCharsets.UTF_8));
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
