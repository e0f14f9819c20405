package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class InputsPageTest {

	@Test
	public void numberDropsTheDigitOverMaxAndWarns() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><number id=\"n\" max=\"100\"/></body></hsml>");
		Number number = (Number) page.view("n");
		number.setText("101");
		assertEquals("10", number.getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("100"));
	}

	@Test
	public void numberBelowMinAlertsOnLeavingAndOkClearsIt() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><number id=\"n\" range=\"(10,+)\"/><text id=\"t\" value=\"x\"/></body></hsml>");
		Number number = (Number) page.view("n");
		number.requestFocus();
		number.setText("10");
		number.clearFocus();
		Ui2Page.idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui2Page.idle();
		assertEquals("", number.getText().toString());
	}

	@Test
	public void passwordTypesThroughItsOwnDigitKeypad() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><password id=\"p\" maxlen=\"6\"/></body></hsml>");
		Password password = (Password) page.view("p");
		Ui2Page.tap(password);
		PopupWindow keypad = shadowOf(page.activity.getApplication()).getLatestPopupWindow();
		assertNotNull(keypad);
		assertTrue(keypad.isShowing());
		ViewGroup rows = (ViewGroup) keypad.getContentView();
		StringBuilder digits = new StringBuilder();
		StringBuilder typed = new StringBuilder();
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int k = 0; k < row.getChildCount(); k++) {
				Button key = (Button) row.getChildAt(k);
				if (key.getTag() == null) {
					digits.append(key.getText());
					if (typed.length() < 2) {
						typed.append(key.getText());
						key.performClick();
					}
				}
			}
		}
		char[] sorted = digits.toString().toCharArray();
		java.util.Arrays.sort(sorted);
		assertEquals("0123456789", new String(sorted));
		assertEquals(typed.toString(), password.getText().toString());
		rows.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.keyboard43).performClick();
		assertEquals(typed.substring(0, 1), password.getText().toString());
		rows.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.keyboard41).performClick();
		assertTrue(!keypad.isShowing());
	}

	@Test
	public void passwordInputShowsStrengthWord() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><input type=\"password\" id=\"p\" strength=\"true\"/></body></hsml>");
		MyPasswordInput input = (MyPasswordInput) page.view("p");
		input.setText("abc");
		String weak = input.getStrengthString();
		input.setText("Abc123!@#xyzQ");
		assertTrue(weak.length() > 0);
		assertTrue(!weak.equals(input.getStrengthString()));
		assertEquals(page.activity.getString(com.bank.nanhairuralcommercial.mobile.R.string.pwdStrength3),
				input.getStrengthString());
	}

	@Test
	public void textareaCutsToMaxlen() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><textarea id=\"t\" maxlen=\"5\"/></body></hsml>");
		TextArea area = (TextArea) page.view("t");
		area.setText("abcdefg");
		assertEquals("abcde", area.getText().toString());
		assertEquals(page.activity.getString(com.bank.nanhairuralcommercial.mobile.R.string.inputmaxlen, 5),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectChoosesAnOption() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><select id=\"s\" value=\"1\" onselect=\"setValue('out',getValue('s'))\">"
				+ "<option caption=\"Savings\" value=\"1\"/><option caption=\"Credit\" value=\"2\"/></select>"
				+ "<label id=\"out\" value=\"none\"/></body></hsml>");
		Select select = (Select) page.view("s");
		assertEquals("Savings", select.getText().toString());
		Ui2Page.tap(select);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog.getListView()).performItemClick(1);
		Ui2Page.idle();
		assertEquals("Credit", select.getText().toString());
		assertEquals("2", page.attr("s", "value"));
		page.waitText("out", "2");
		assertEquals("2", page.text("out"));
	}

	static final String AREAS = "<sources><source id=\"area\">"
			+ "<data><caption>East</caption><value>E</value>"
			+ "<data><caption>Harbour</caption><value>E1</value></data>"
			+ "<data><caption>Hill</caption><value>E2</value></data></data>"
			+ "<data><caption>West</caption><value>W</value>"
			+ "<data><caption>Lake</caption><value>W1</value></data></data>"
			+ "</source></sources>";

	@Test
	public void xselectCascadesChoicesFromTheServer() throws Exception {
		HttpServer server = Ui2Page.serve(Collections.singletonMap("/areas.xml",
				AREAS.getBytes(StandardCharsets.UTF_8)));
		try {
			Ui2Page page = new Ui2Page();
			page.load("<hsml><body><xselect id=\"area\" ds=\"" + Ui2Page.base(server)
					+ "/areas.xml\"/></body></hsml>");
			XSelect xselect = (XSelect) page.view("area");
			Ui2Page.waitFor(() -> xselect.dialog != null);
			Ui2Page.tap(xselect);
			assertTrue(xselect.dialog.isShowing());
			Spinner first = xselect.dialog.levelSpinners[0];
			Spinner second = xselect.dialog.levelSpinners[1];
			assertEquals(2, second.getAdapter().getCount());
			first.setSelection(1);
			Ui2Page.idle();
			assertEquals(1, second.getAdapter().getCount());
			assertEquals("Lake", second.getAdapter().getItem(0));
			LinearLayout content = (LinearLayout) ((ViewGroup) xselect.dialog
					.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(0xFFF5F5F5, ((android.graphics.drawable.ColorDrawable) content.getBackground()).getColor());
			content.getChildAt(content.getChildCount() - 1).performClick();
			Ui2Page.idle();
			assertEquals("West-Lake", page.attr("area", "caption"));
			assertEquals("W1", page.attr("area", "realvalue"));
			assertEquals("West-Lake", xselect.getText().toString());
		} finally {
			server.stop(0);
		}
	}
}
