package com.wellebex.mobile.dom.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.net.RequestProcessor;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.CryptoUtil;
import com.wellebex.mobile.tool.Md5Util;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Form submit: checks, RSA password with the key in the strings, 3DES fields and checksum. */
@RunWith(RobolectricTestRunner.class)
public class SubmitJobTest {
	/** Private exponent of the test key pair whose public half is R.string.loginpwdmodulus. */
	private static final String LOGIN_D = "00ad7d6ca482f286d2b2ef743e244b0b984f0eb1da4b3bc57e848d2af01e2c0b4101fe6a7c12b9e9f3c5ae69b5f4a5723a586fa621374462f893d0484eaac45f7ed89c89bbc91c252c1c9836879915e40ca7e0cbe1e8c3e83328f1e7385dad6db223e55bb0b64f9ce1179cb251a10f7695817e9f94adbaf2aab64cdf38552bf8a1";

	private static final String FORM = "<form id=\"f\" action=\"login.do\" method=\"post\">"
			+ "<input type=\"password\" id=\"pwd\" name=\"pwd\"/>"
			+ "<input type=\"text\" id=\"u\" name=\"user\" value=\"bob\" required=\"true\"/>"
			+ "<input type=\"text\" id=\"c\" name=\"card\" value=\"6222\" encrypt=\"true\"/></form>"
			+ "<button id=\"go\" onclick=\"submit('f');\"/>";

	private PageHarness page;
	private PageServer server;
	private String deviceKey;

	@Before
	public void setUp() throws Exception {
		page = new PageHarness();
		server = new PageServer();
		server.pages.put("login.do", "<hsml><body><label id=\"done\" value=\"ok\"/></body></hsml>");
		// The Encryptor class that raw/system names for login passwords.
		AppConfig.loginPwdRsa = "com.wellebex.mobile.rsautil.SDRSAUtil";
		AppConfig.cssChecksum = true;
		RequestProcessor.sessionKey = "S3ss10nK";
		RequestProcessor.serviceNumber = "Srv00001";
		deviceKey = page.net.getProcessor().getDeviceKey();
	}

	@After
	public void tearDown() {
		server.stop();
		page.close();
	}

	private String des(String hex) {
		return CryptoUtil.decrypt3DesEncode(hex, deviceKey, RequestProcessor.sessionKey, RequestProcessor.serviceNumber);
	}

	@Test
	public void submitSendsEncryptedFieldsAndChecksum() throws Exception {
		HtmlDocument doc = page.show(server.url("p.hsml"), "<hsml><body>" + FORM + "</body></hsml>");
		((EditText) doc.getElementById("pwd").getView()).setText("secret1");
		doc.getElementById("go").onclick();
		page.waitFor(() -> server.forms.containsKey("login.do"));
		Map<String, String> form = server.forms.get("login.do");
		assertEquals("bob", form.get("user"));
		assertEquals("6222", des(form.get("card")));
		assertEquals("secret1", rsaPlain(form.get("pwd")));
		String signed = "pwd=" + form.get("pwd") + "&user=bob&card=" + form.get("card");
		assertEquals(Md5Util.getMD5Str(CryptoUtil.encrypt3DesEncode(signed, deviceKey,
				RequestProcessor.sessionKey, RequestProcessor.serviceNumber)), form.get("S"));
		page.waitFor(() -> page.root.getDocument().getElementById("done") != null);
	}

	/** The password field as the server reads it: 3DES, then RSA with PKCS#1 padding. */
	private String rsaPlain(String field) throws Exception {
		BigInteger modulus = new BigInteger(page.activity.getString(R.string.loginpwdmodulus), 16);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
				new RSAPrivateKeySpec(modulus, new BigInteger(LOGIN_D, 16))));
		return new String(rsa.doFinal(HexFormat.of().parseHex(des(field))), StandardCharsets.UTF_8);
	}

	@Test
	public void aLongPasswordInThePdFormatIsPaddedToo() throws Exception {
		AppConfig.loginPwdRsa = "com.wellebex.mobile.rsautil.PDRSAUtil";
		HtmlDocument doc = page.show(server.url("p.hsml"), "<hsml><body>" + FORM + "</body></hsml>");
		((EditText) doc.getElementById("pwd").getView()).setText("a passphrase of 30 letters");
		doc.getElementById("go").onclick();
		page.waitFor(() -> server.forms.containsKey("login.do"));
		assertEquals("a passphrase of 30 letters", rsaPlain(server.forms.get("login.do").get("pwd")));
	}

	@Test
	public void requiredFieldStopsTheSubmit() throws Exception {
		HtmlDocument doc = page.show(server.url("p.hsml"), "<hsml><body>" + FORM.replace("value=\"bob\"", "value=\"\"") + "</body></hsml>");
		page.run(doc.getElementById("go"), "submit('f');");
		Thread.sleep(300);
		assertFalse(server.paths.contains("login.do"));
	}

	@Test
	public void badFocusedFieldStopsTheScript() throws Exception {
		HtmlDocument doc = page.show(server.url("p.hsml"), "<hsml><body>"
				+ "<input type=\"email\" id=\"m\" name=\"mail\" value=\"\"/>" + FORM + "</body></hsml>");
		((EditText) doc.getElementById("m").getView()).setText("not-an-address");
		doc.setLastFocusElement(doc.getElementById("m"));
		page.run(doc.getElementById("go"), "submit('f');");
		Thread.sleep(300);
		assertFalse(server.paths.contains("login.do"));
		((EditText) doc.getElementById("m").getView()).setText("a@b.com");
		page.run(doc.getElementById("go"), "submit('f');");
		page.waitFor(() -> server.paths.contains("login.do"));
	}
}
