package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.google.zxing.BarcodeFormat;
import com.iflytek.ui.RecognizerDialog;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The jobs of the outside SDKs (map, location, voice, UnionPay, code scanner) through the page
 * tags and script functions, with their stand-ins in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class OutsideSdkJobsTest {

	/** A fix at (lat, lng) given by the platform's location service, with permission granted. */
	private static void deviceIsAt(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = findEditText(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private static void run(Ui2Page page, String script) {
		page.document.scriptExecutor.execute(page.document.getElementById("out"), script);
	}

	@Test
	public void mapviewShowsChildMarkersWhoseInfoWindowRunsTheirScript() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><mapview id=\"m\">"
				+ "<item value=\"22.5,113.9\" caption=\"Branch A\" onclick=\"setValue('out','A')\"/>"
				+ "<item value=\"22.6,114.0\" caption=\"Branch B\" showrightbutton=\"false\"/></mapview>"
				+ "<label id=\"out\" value=\"\"/></body></hsml>");
		MapView map = (MapView) page.view("m");
		List<Overlay> overlays = field(map.mBaiduMap, "overlays");
		assertEquals(2, overlays.size());
		Marker a = (Marker) overlays.get(0);
		assertEquals("Branch A", a.getTitle());
		assertEquals(22.5, a.getPosition().latitude, 1e-9);

		// a tap on the marker shows its caption window; a tap on the window runs its onclick
		assertTrue(map.onMarkerClick(a));
		InfoWindow window = field(map.mBaiduMap, "infoWindow");
		assertNotNull(window);
		((InfoWindow.OnInfoWindowClickListener) field(window, "listener")).onInfoWindowClick();
		page.waitText("out", "A");
		assertEquals("A", page.text("out"));
		assertEquals(null, field(map.mBaiduMap, "infoWindow"));
	}

	@Test
	public void mapviewLocatesTheUserAndWalksToTheEndPoint() throws Exception {
		deviceIsAt(22.51, 113.91);
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><mapview id=\"m\" showuserlocation=\"true\" endpoint=\"22.52,113.93\""
				+ " onlocated=\"setValue('out','located')\"/><label id=\"out\" value=\"\"/></body></hsml>");
		page.waitText("out", "located");
		MapView map = (MapView) page.view("m");
		assertEquals("located", page.text("out"));
		assertEquals("22.51", map.startPoint[0]);
		Object myLocation = field(map.mBaiduMap, "myLocationData");
		assertNotNull(myLocation);

		// the walk goes straight from the user's fix to the end point, with its two end markers
		List<Overlay> overlays = field(map.mBaiduMap, "overlays");
		Polyline route = null;
		int markers = 0;
		for (Overlay o : overlays) {
			if (o instanceof Polyline)
				route = (Polyline) o;
			else if (o instanceof Marker)
				markers++;
		}
		assertNotNull(route);
		List<com.baidu.mapapi.model.LatLng> points = field(route, "points");
		assertEquals(22.51, points.get(0).latitude, 1e-9);
		assertEquals(113.93, points.get(1).longitude, 1e-9);
		assertEquals(2, markers);
	}

	@Test
	public void locationReachesTheAppAndMapNaviStartsFromIt() throws Exception {
		deviceIsAt(22.53, 113.95);
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><label id=\"out\" value=\"\"/></body></hsml>");
		run(page, "mapNavi('22.60,114.10')");
		Ui2Page.waitFor(() -> shadowOf(page.activity).peekNextStartedActivity() != null);

		HSBrowserApplication app = HSBrowserApplication.getHSApplication();
		assertEquals("22.53", app.getLatitude());
		assertEquals("113.95", app.getLontitude());
		Intent navi = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navi.getAction());
		assertEquals("geo:22.53,113.95?q=22.6,114.1", navi.getDataString());

		run(page, "setValue('out', getlocation())");
		page.waitText("out", "22.53,113.95");
		assertEquals("22.53,113.95", page.text("out"));
	}

	@Test
	public void recognisedWordsGoIntoTheFieldAndSynthesizeSpeaks() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><input id=\"f\" value=\"to \"/><label id=\"out\" value=\"\"/></body></hsml>");
		run(page, "recognize('f')");
		Ui2Page.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecognizerDialog);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		findEditText(dialog.getWindow().getDecorView()).setText("Shenzhen");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui2Page.waitFor(() -> "to Shenzhen".equals(page.attr("f", "value")));
		assertEquals("to Shenzhen", page.attr("f", "value"));

		run(page, "synthesize('balance 100')");
		Ui2Page.waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("balance 100", shadowOf(tts).getLastSpokenText());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scanBarcodeFillsTheFieldWithTheDecodedCode() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><input id=\"code\" value=\"\"/><label id=\"out\" value=\"\"/></body></hsml>");
		// the picture the scanner reads instead of a camera frame
		BitMatrix matrix = new QRCodeWriter().encode("6222021234567890", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				picture.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		File file = new File(page.activity.getFilesDir(), page.activity.getString(
				com.bank.nanhairuralcommercial.mobile.R.string.capture_picture));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		run(page, "scanBarcode('code')");
		Ui2Page.waitFor(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
		Intent scan = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		Robolectric.buildActivity(CaptureActivity.class, scan).setup();
		Ui2Page.waitFor(() -> "6222021234567890".equals(page.attr("code", "value")));
		assertEquals("6222021234567890", page.attr("code", "value"));
	}
}
