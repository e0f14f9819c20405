package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.JsResult;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.ui.script.ScriptEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class WebMapPageTest {

	@Test
	public void webviewLoadsPageBridgesScriptsAndHandsMailOn() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><webview id=\"w\" url=\"https://127.0.0.1/help.html\"/>"
				+ "<label id=\"out\" value=\"none\"/></body></hsml>");
		UiWebView web = (UiWebView) page.view("w");
		ShadowWebView shadow = shadowOf(web);
		assertEquals("https://127.0.0.1/help.html", shadow.getLastLoadedUrl());
		((ScriptEvaluator) shadow.getJavascriptInterface("js")).eval("setValue('out','from page')");
		page.waitText("out", "from page");
		assertEquals("from page", page.text("out"));

		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:care@bank.test?subject=Hi"));
		Intent mail = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("care@bank.test", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "bindcard://card?no=1"));
	}

	@Test
	public void webviewJsAlertShowsAppDialog() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><webview id=\"w\" url=\"http://127.0.0.1/help.html\"/></body></hsml>");
		UiWebView web = (UiWebView) page.view("w");
		// a page over plain http gets no script bridge
		assertNull(shadowOf(web).getJavascriptInterface("js"));
		JsResult result = ReflectionHelpers.callConstructor(JsResult.class,
				ReflectionHelpers.ClassParameter.from(JsResult.ResultReceiver.class, (JsResult.ResultReceiver) r -> { }));
		shadowOf(web).getWebChromeClient().onJsAlert(web, "http://127.0.0.1/help.html", "Saved", result);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Saved", shadowOf(alert).getMessage().toString());
	}

	@Test
	public void webviewStillLoadingAtTheTimeoutStopsAndShowsTheNetErrorPrompt() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><webview id=\"w\" url=\"http://127.0.0.1/help.html\"/></body></hsml>");
		UiWebView web = (UiWebView) page.view("w");
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/help.html", null);
		Ui2Page.idle();
		assertTrue(web.progressDialog.isShowing());
		assertSame(web.progressDialog, ShadowAlertDialog.getLatestAlertDialog());
		// The 5-minute wait is a real sleep on its own thread, not on the looper's clock; an
		// interrupt ends it early and the still-loading check runs as it would after 5 minutes.
		Thread timer = null;
		for (int i = 0; timer == null && i < 500; i++, Thread.sleep(10)) {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("LoadingTimeoutRunner.run")) {
					timer = t.getKey();
				}
			}
		}
		timer.interrupt();
		timer.join(5000);
		Ui2Page.idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(page.activity.getString(com.bank.nanhairuralcommercial.mobile.R.string.neterror),
				shadowOf(alert).getMessage().toString());
	}

	@Test
	public void mapviewShowsMarkersAndTheInfoWindowRunsOnclick() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><mapview id=\"m\">"
				+ "<item value=\"30,120\" caption=\"Branch A\" onclick=\"setValue('out','A')\"/>"
				+ "<item value=\"32,122\" caption=\"Branch B\" onclick=\"setValue('out','B')\"/></mapview>"
				+ "<label id=\"out\" value=\"none\"/></body></hsml>");
		MapView map = (MapView) page.view("m");
		List<Marker> markers = ReflectionHelpers.getField(map, "mItems");
		assertEquals(2, markers.size());
		assertEquals("Branch B", markers.get(1).getTitle());
		assertTrue(map.onMarkerClick(markers.get(1)));
		InfoWindow pop = ReflectionHelpers.getField(map, "pop");
		((InfoWindow.OnInfoWindowClickListener) ReflectionHelpers.getField(pop, "listener")).onInfoWindowClick();
		page.waitText("out", "B");
		assertEquals("B", page.text("out"));
	}

	@Test
	public void mapviewRecentresAndRunsOnlocatedOnlyOnTheFirstFix() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><mapview id=\"m\" showuserlocation=\"true\" onlocated=\"setValue('n',plus(getValue('n'),'1'))\"/>"
				+ "<label id=\"n\" value=\"0\"/></body></hsml>");
		MapView map = (MapView) page.view("m");
		BDLocation fix = ReflectionHelpers.callConstructor(BDLocation.class,
				ReflectionHelpers.ClassParameter.from(int.class, 61),
				ReflectionHelpers.ClassParameter.from(double.class, 31.2),
				ReflectionHelpers.ClassParameter.from(double.class, 121.4),
				ReflectionHelpers.ClassParameter.from(float.class, 10f),
				ReflectionHelpers.ClassParameter.from(String.class, "Shanghai"));
		map.myListener.onReceiveLocation(fix);
		page.waitText("n", "1");
		map.myListener.onReceiveLocation(fix);
		Thread.sleep(300);
		Ui2Page.idle();
		assertEquals("1", page.text("n"));
	}

	@Test
	public void locationPostsTheAppsFixToDst() throws Exception {
		List<String> log = new CopyOnWriteArrayList<String>();
		HttpServer server = Ui2Page.serve(Collections.singletonMap("/loc", "ok".getBytes()), log);
		try {
			Ui2Page page = new Ui2Page();
			((HSBrowserApplication) page.activity.getApplication()).setLatitude("31.230416");
			((HSBrowserApplication) page.activity.getApplication()).setLontitude("121.473701");
			page.load("<hsml><body><location id=\"l\" dst=\"" + Ui2Page.base(server) + "/loc\"/></body></hsml>");
			Ui2Page.waitFor(() -> !log.isEmpty());
			page.load("<hsml><body/></hsml>");
			assertTrue(log.get(0), log.get(0).startsWith("/loc"));
			assertTrue(log.get(0), log.get(0).contains("latitude=31.230416"));
			assertTrue(log.get(0), log.get(0).contains("longitude=121.473701"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void maplonglatReportsTheFixCutToSixDecimals() throws Exception {
		List<String> log = new CopyOnWriteArrayList<String>();
		HttpServer server = Ui2Page.serve(Collections.singletonMap("/LonAndLat.af", "".getBytes()), log);
		try {
			Ui2Page page = new Ui2Page();
			HSBrowserApplication app = (HSBrowserApplication) page.activity.getApplication();
			app.setLatitude("31.23041678");
			app.setLontitude("121.4737");
			app.setCity("Shanghai");
			page.load("<hsml><body><maplonglat id=\"l\"/></body></hsml>", Ui2Page.base(server) + "/page.hsml");
			Ui2Page.waitFor(() -> !log.isEmpty());
			page.load("<hsml><body/></hsml>");
			String sent = log.get(0);
			assertTrue(sent, sent.startsWith("/LonAndLat.af?TransCode=ANT_M_0001&FlowSn=30"));
			assertTrue(sent, sent.contains("LONGITUDE=121.4737&LATITUDE=31.230416&var-city=Shanghai"));
		} finally {
			server.stop(0);
		}
	}
}
