package com.wellebex.mobile.dom.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.bank.nanhairuralcommercial.mobile.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.tool.CryptoUtil;
import com.wellebex.mobile.tool.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Script functions that reach the server for script, the device, and the QR code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	private PageHarness page;
	private PageServer server;
	private HtmlDocument doc;
	private Element2 out;

	@Before
	public void setUp() throws Exception {
		page = new PageHarness();
		server = new PageServer();
		doc = page.show(server.url("p.hsml"), "<hsml af=\"true\"><body><label id=\"out\" value=\"\"/>"
				+ "<input type=\"text\" id=\"i\" name=\"i\"/><img id=\"q\" style=\"width:120;height:120\"/>"
				+ "<button id=\"b\" onclick=\"loadAF('af.do');\"/>"
				+ "<script id=\"s1\" type=\"text/function\">setValue('out','evaluated');</script></body></hsml>");
		out = doc.getElementById("out");
	}

	@After
	public void tearDown() {
		server.stop();
		page.close();
	}

	private Intent nextActivity() {
		return shadowOf(page.activity).getNextStartedActivity();
	}

	@Test
	public void loadAfRunsTheRepliedScriptAgainstTheCaller() throws Exception {
		server.pages.put("af.do", "setValue('out','from server');setAttribute('out','tip','t');");
		doc.getElementById("b").onclick();
		page.waitFor(() -> "t".equals(out.getAttribute("tip")));
		assertEquals("from server", out.getAttribute("value"));
	}

	@Test
	public void aRepliedScriptWithoutAFinalSemicolonStillRuns() throws Exception {
		server.pages.put("af.do", "setValue('out','from server');setAttribute('out','tip','t')");
		doc.getElementById("b").onclick();
		page.waitFor(() -> "from server".equals(out.getAttribute("value")));
	}

	@Test
	public void genHSQRCodeDrawsTheEncryptedText() throws Exception {
		page.run(out, "genHSQRCode('q','pay:100');");
		Bitmap bm = ((ImageElement) doc.getElementById("q")).getImage();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
		String key = page.activity.getString(R.string.wellebex);
		assertEquals("pay:100", CryptoUtil.decrypt3DesEncode(text, key, key, key));
	}

	@Test
	public void telAsksThenCalls() {
		page.run(out, "tel('95588');");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("\n95588"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PageHarness.idle();
		Intent call = nextActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95588", call.getDataString());
	}

	@Test
	public void mailMessageVibrationAndIds() {
		page.run(out, "mail('a@b.cn','hi');");
		Intent chooser = nextActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.cn", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("hi", mail.getStringExtra(Intent.EXTRA_TEXT));
		page.run(out, "message('10086','bal');");
		Intent sms = nextActivity();
		assertEquals("10086", sms.getStringExtra("address"));
		assertEquals("bal", sms.getStringExtra("sms_body"));
		page.run(out, "vibration();");
		Vibrator vibrator = (Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(1000L, shadowOf(vibrator).getMilliseconds());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		page.run(out, "setValue('out',getUniqueId());");
		assertEquals("860000000000001", out.getAttribute("value"));
		page.run(out, "setValue('out',getIp());");
		assertEquals(NetworkUtil.GetOuterNetIp(), out.getAttribute("value"));
		page.run(out, "url('http://127.0.0.1/help');");
		assertEquals("http://127.0.0.1/help", nextActivity().getDataString());
	}

	@Test
	public void focusEvalAndService() {
		page.run(out, "focus('i');");
		assertTrue(doc.getElementById("i").getView().isFocused());
		page.run(out, "eval('s1');");
		assertEquals("evaluated", out.getAttribute("value"));
		page.run(out, "setValue('out','');service('s1');");
		assertEquals("evaluated", out.getAttribute("value"));
	}

	@Test
	public void exitAsksFirst() {
		page.run(out, "exit();");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(page.activity.getString(R.string.exit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		PageHarness.idle();
		assertTrue(!dialog.isShowing());
	}
}
