package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Number ranges and length limits of the input components, as the page's checks apply them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class ChecksUi2Test {

	@Test
	public void numberRangesFollowTheirBrackets() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><number id=\"a\" range=\"(0,100]\"/><number id=\"b\" range=\"[10,+)\"/>"
				+ "<number id=\"c\" min=\"5\" max=\"9\"/><number id=\"d\" range=\"(x,y]\"/>"
				+ "<number id=\"e\" range=\"[1,5]\" value=\"7\"/></body></hsml>");
		Number a = (Number) page.view("a");
		assertFalse(a.checkValue("0"));
		assertTrue(a.checkValue("0.01"));
		assertTrue(a.checkValue("100"));
		assertFalse(a.checkValue("100.5"));
		assertFalse(a.checkValue("abc"));
		Number b = (Number) page.view("b");
		assertFalse(b.checkValue("9.99"));
		assertTrue(b.checkValue("10"));
		assertTrue(b.checkValue("99999999"));
		Number c = (Number) page.view("c");
		assertTrue(c.checkValue("5"));
		assertTrue(c.checkValue("9"));
		assertFalse(c.checkValue("4.9"));
		assertTrue(((Number) page.view("d")).checkValue("-50"));
		assertEquals("", page.attr("e", "value"));
		assertEquals("", page.text("e"));
	}

	@Test
	public void numberTypingCompletesLeadingDotAndStopsAtAnOpenMaximum() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><number id=\"n\" range=\"[0,100)\"/></body></hsml>");
		Number n = (Number) page.view("n");
		n.setText(".5");
		assertEquals("0.5", n.getText().toString());
		n.setText("100");
		assertEquals("10", n.getText().toString());
		assertEquals(page.activity.getString(R.string.inputmaxnoequ) + "100", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFieldBelowItsMinimumStopsTheNextTapsAction() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><number id=\"n\" min=\"10\"/><switch id=\"s\" value=\"0\"/></body></hsml>");
		Number n = (Number) page.view("n");
		n.requestFocus();
		n.setText("5");
		Ui2Page.tap(page.view("s"));
		assertEquals("0", page.attr("s", "value"));
		n.setText("15");
		Ui2Page.tap(page.view("s"));
		assertEquals("1", page.attr("s", "value"));
	}

	@Test
	public void passwordLengthsCountFromMinToMax() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><password id=\"p\" minlen=\"4\" maxlen=\"6\"/>"
				+ "<textarea id=\"t\" minlen=\"3\" maxlen=\"8\"/>"
				+ "<input type=\"password\" id=\"i\" minlen=\"6\" maxlen=\"8\" regex=\"[0-9a-z]*\"/></body></hsml>");
		Password p = (Password) page.view("p");
		assertTrue(p.checkValue(""));
		assertFalse(p.checkValue("123"));
		assertTrue(p.checkValue("1234"));
		assertTrue(p.checkValue("123456"));
		assertFalse(p.checkValue("1234567"));
		p.setText("12345678");
		assertEquals("123456", p.getText().toString());
		p.setText("123");
		assertFalse(p.check());

		TextArea t = (TextArea) page.view("t");
		assertFalse(t.checkValue("ab"));
		assertTrue(t.checkValue("abc"));
		assertFalse(t.checkValue("abcdefghi"));

		MyPasswordInput i = (MyPasswordInput) page.view("i");
		assertFalse(i.checkValue("abc12"));
		assertTrue(i.checkValue("abc123"));
		assertFalse(i.checkValue("ABC123"));
		i.setText("abc123456");
		assertEquals("abc12345", i.getText().toString());
	}

	@Test
	public void leavingAShortPasswordInputAlertsAndOkClearsIt() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><input type=\"password\" id=\"i\" minlen=\"6\"/><text id=\"t\" value=\"x\"/></body></hsml>");
		MyPasswordInput i = (MyPasswordInput) page.view("i");
		i.requestFocus();
		i.setText("abc");
		i.clearFocus();
		Ui2Page.idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(page.activity.getString(R.string.minlen) + "6\u4f4d",
				org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui2Page.idle();
		assertEquals("", i.getText().toString());
	}
}
