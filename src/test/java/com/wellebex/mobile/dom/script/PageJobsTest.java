package com.wellebex.mobile.dom.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.ui.HSMLPanel;
import com.wellebex.mobile.ui.Label;
import com.wellebex.mobile.ui.FullScreenDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The page jobs of the script engine, run through HtmlDocument, HSMLPanel and ScriptExecutor. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
	private PageHarness page;
	private PageServer server;

	@Before
	public void setUp() throws Exception {
		page = new PageHarness();
		server = new PageServer();
	}

	@After
	public void tearDown() {
		server.stop();
		page.close();
	}

	private HtmlDocument show(String body) throws Exception {
		return page.show(server.url("p.hsml"), "<hsml><body>" + body + "</body></hsml>");
	}

	@Test
	public void pageShowsAsViewsAndRunsOnload() throws Exception {
		HtmlDocument doc = page.show(server.url("p.hsml"),
				"<hsml onload=\"setValue('l','loaded');\"><body><label id=\"l\" value=\"x\"/></body></hsml>");
		page.settle(doc.scriptExecutor);
		Element2 l = doc.getElementById("l");
		assertTrue(l.getView() instanceof Label);
		assertEquals("loaded", l.getAttribute("value"));
		assertEquals("loaded", ((Label) l.getView()).getText().toString());
	}

	@Test
	public void gotoLoadsTheNextPage() throws Exception {
		server.pages.put("next.hsml", "<hsml><body><label id=\"n\" value=\"next\"/></body></hsml>");
		HtmlDocument doc = show("<button id=\"b\" onclick=\"goto('next.hsml');\"/>");
		doc.getElementById("b").onclick();
		page.waitFor(() -> page.root.getDocument() != doc && page.root.getDocument().getElementById("n") != null);
		assertEquals("next", page.root.getDocument().getElementById("n").getAttribute("value"));
	}

	@Test
	public void stylesheetLoadsAndAppliesToViews() throws Exception {
		server.pages.put("s.css", ".t{color:#ff0000}");
		HtmlDocument doc = page.show(server.url("p.hsml"), "<hsml><head><style src=\"s.css\"/></head><body>"
				+ "<label id=\"l\" class=\"t\" value=\"x\"/></body></hsml>");
		Label v = (Label) doc.getElementById("l").getView();
		page.waitFor(() -> v.getCurrentTextColor() == 0xffff0000);
	}

	@Test
	public void setcssSwitchesToTheNextTheme() throws Exception {
		server.pages.put("a.css", ".t{color:#ff0000}");
		server.pages.put("b.css", ".t{color:#0000ff}");
		AppConfig.cssNames = new String[] { "a.css", "b.css" };
		AppConfig.cssName = "a.css";
		AppConfig.setCssNum();
		HtmlDocument doc = page.show(server.url("p.hsml"), "<hsml><head><style/></head><body>"
				+ "<label id=\"l\" class=\"t\" value=\"x\"/></body></hsml>");
		Label v = (Label) doc.getElementById("l").getView();
		page.waitFor(() -> v.getCurrentTextColor() == 0xffff0000);
		page.run(doc.getElementById("l"), "setcss();");
		page.waitFor(() -> v.getCurrentTextColor() == 0xff0000ff);
		assertEquals("b.css", AppConfig.preferences.getString("csspath", null));
	}

	@Test
	public void valuesAttributesStylesAndTree() throws Exception {
		HtmlDocument doc = show("<label id=\"a\" value=\"12.5\"/><div id=\"box\"><label id=\"c1\"/><label id=\"c2\"/></div>"
				+ "<label id=\"out\" value=\"\"/>");
		Element2 a = doc.getElementById("a");
		Element2 out = doc.getElementById("out");
		page.run(a, "setAttribute('a','tip','hello');setValue('out',getAttribute('a','tip'));");
		assertEquals("hello", out.getAttribute("value"));
		page.run(a, "setStyle('a','color','#00ff00');");
		assertEquals(0xff00ff00, ((Label) a.getView()).getCurrentTextColor());
		page.run(a, "setValue('out',getStyle('a','color'));");
		assertEquals("#00ff00", out.getAttribute("value"));
		page.run(a, "amountChange('a','out');");
		assertEquals(com.wellebex.mobile.tool.RmbConverter.doChangeRMB("12.5"), out.getAttribute("value"));
		page.run(a, "insertInnerHSML('box','down','<label id=\"c3\" value=\"new\"/>');");
		Element2 c3 = doc.getElementById("c3");
		assertEquals("new", c3.getAttribute("value"));
		assertTrue(c3.getView() instanceof Label);
		page.run(a, "removeChild('box','c1');");
		assertEquals(null, doc.getElementById("c1"));
		page.run(a, "removeChildren('box');");
		assertEquals(0, doc.getElementById("box").getChildNodes().size());
		assertEquals(null, doc.getElementById("c2"));
	}

	@Test
	public void storageFunctions() throws Exception {
		HtmlDocument doc = show("<label id=\"out\" value=\"\"/>");
		Element2 out = doc.getElementById("out");
		page.run(out, "saveValue('k','v1','true');saveValue('s','v2','false');"
				+ "setValue('out',strCat(loadValue('k','true'),loadValue('s','false'),loadValue('k','false')));");
		assertEquals("v1v2", out.getAttribute("value"));
		page.run(out, "clearValue('k','true');setValue('out',strCat('<',loadValue('k','true'),'>'));");
		assertEquals("<>", out.getAttribute("value"));
		page.run(out, "saveValue('k','v1','true');clearAllValues();setValue('out',strCat('<',loadValue('k','true'),'>'));");
		assertEquals("<>", out.getAttribute("value"));
		page.run(out, "saveflag('f','on');setValue('out',getflag('f'));");
		assertEquals("on", out.getAttribute("value"));
		page.run(out, "setBGTimer('1.5');setValue('out',getBGTimer());");
		assertEquals("1.5", out.getAttribute("value"));
		assertEquals(90000, AppConfig.backgroundTimeout);
		page.run(out, "setshake('NO');setValue('out',getshake());");
		assertEquals("0", out.getAttribute("value"));
		page.run(out, "setshake('YES');setValue('out',getshake());");
		assertEquals("1", out.getAttribute("value"));
	}

	@Test
	public void alertAndConfirmDialogs() throws Exception {
		HtmlDocument doc = show("<label id=\"out\" value=\"\"/>");
		Element2 out = doc.getElementById("out");
		page.run(out, "alert('hello');");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("hello", shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		page.run(out, "confirm('sure?',[setValue('out','yes');],[setValue('out','no');]);");
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("sure?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		page.settle(doc.scriptExecutor);
		assertEquals("yes", out.getAttribute("value"));
		page.run(out, "confirm('sure?',[setValue('out','yes');],[setValue('out','no');]);");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		page.settle(doc.scriptExecutor);
		assertEquals("no", out.getAttribute("value"));
	}

	private HtmlDocument current() {
		return page.root.getDocument();
	}

	private Element2 find(String id) {
		return current() == null ? null : current().getElementById(id);
	}

	@Test
	public void iframeAndIncludeLoadTheirMarkup() throws Exception {
		server.pages.put("f.hsml", "<hsml><body><label id=\"inframe\" value=\"f\"/></body></hsml>");
		server.pages.put("inc.hsml", "<label id=\"included\" value=\"i\"/>");
		HtmlDocument doc = show("<iframe name=\"f\" id=\"fr\" src=\"f.hsml\"/><div id=\"d\"><include file=\"inc.hsml\"/></div>");
		HSMLPanel frame = (HSMLPanel) doc.getElementById("fr").getView();
		page.waitFor(() -> frame.getDocument() != null && frame.getDocument().getElementById("inframe") != null);
		page.waitFor(() -> doc.getElementById("included") != null);
		assertEquals("d", ((Element2) doc.getElementById("included").getParentElement()).getAttribute("id"));
	}

	@Test
	public void openShowsAPopupAndCloseHidesIt() throws Exception {
		server.pages.put("pop.hsml", "<hsml><body><label id=\"pp\" value=\"pop\"/><button id=\"c\" onclick=\"close();\"/></body></hsml>");
		HtmlDocument doc = show("<button id=\"b\" onclick=\"open('pop.hsml');\"/>");
		doc.getElementById("b").onclick();
		page.waitFor(() -> ShadowDialog.getLatestDialog() instanceof FullScreenDialog && ShadowDialog.getLatestDialog().isShowing());
		HtmlDocument pop = page.rc.lastPanel.getDocument();
		assertEquals("pop", pop.getElementById("pp").getAttribute("value"));
		pop.getElementById("c").onclick();
		page.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backReturnsToTheCachedPage() throws Exception {
		server.pages.put("s.css", "*label{color:#000000}");
		server.pages.put("a.hsml", "<hsml cache=\"true\" id=\"A\"><head><style src=\"s.css\"/></head><body>"
				+ "<label id=\"a\" value=\"A\"/><button id=\"toB\" onclick=\"goto('b.hsml');\"/></body></hsml>");
		server.pages.put("b.hsml", "<hsml><head><style src=\"s.css\"/></head><body>"
				+ "<button id=\"back\" onclick=\"back('A');\"/></body></hsml>");
		HtmlDocument start = show("<button id=\"go\" onclick=\"goto('a.hsml');\"/>");
		start.getElementById("go").onclick();
		page.waitFor(() -> find("a") != null);
		HtmlDocument a = current();
		a.getElementById("toB").onclick();
		page.waitFor(() -> find("back") != null);
		find("back").onclick();
		page.waitFor(() -> current() == a);
	}

	@Test
	public void reloadRendersThePageAgain() throws Exception {
		HtmlDocument doc = page.show(server.url("p.hsml"),
				"<hsml id=\"R\" onload=\"setValue('n',plus(getValue('n'),'1'));\"><body><label id=\"n\" value=\"0\"/></body></hsml>");
		page.settle(doc.scriptExecutor);
		assertEquals("1", doc.getElementById("n").getAttribute("value"));
		page.run(doc.getElementById("n"), "reload();");
		page.settle(doc.scriptExecutor);
		assertEquals("2", doc.getElementById("n").getAttribute("value"));
	}

	@Test
	public void restartAsksThenLoadsTheHomePage() throws Exception {
		server.pages.put("home.hsml", "<hsml><body><label id=\"home\" value=\"h\"/></body></hsml>");
		AppConfig.initPath = server.url("home.hsml");
		AppConfig.manifestPath = null;
		HtmlDocument doc = show("<label id=\"out\"/>");
		page.run(doc.getElementById("out"), "restart();");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(page.activity.getString(com.bank.nanhairuralcommercial.mobile.R.string.restart),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		page.waitFor(() -> find("home") != null);
	}

	@Test
	public void resetClearsTheForm() throws Exception {
		HtmlDocument doc = show("<form id=\"f\"><input type=\"text\" id=\"i\" name=\"i\" value=\"abc\"/>"
				+ "<switch id=\"sw\" name=\"sw\" value=\"1\"/><hidden id=\"h\" name=\"h\" value=\"keep\"/></form>");
		page.run(doc.getElementById("i"), "reset('f');");
		assertEquals("", ((android.widget.EditText) doc.getElementById("i").getView()).getText().toString());
		assertEquals("0", doc.getElementById("sw").getAttribute("value"));
		assertEquals("keep", doc.getElementById("h").getAttribute("value"));
	}

	@Test
	public void showRightViewSlidesTheMenuIn() throws Exception {
		server.pages.put("right.hsml", "<hsml><body><menu id=\"m1\" value=\"Help\"/></body></hsml>");
		HtmlDocument doc = show("<label id=\"out\"/>");
		page.rc.menuNavigate(page.root, java.net.URI.create(server.url("right.hsml")), 1,
				java.net.URI.create(server.url("p.hsml")));
		page.waitFor(() -> page.root.rightMenu != null);
		page.run(doc.getElementById("out"), "showRightView();");
		assertEquals(page.root.rightMenu, page.root.getChildAt(0));
		page.waitFor(() -> page.root.rightcontroll.getParent() == page.root.contentView);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void setHueRecoloursBackgroundsSavesAndReloads() throws Exception {
		java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(java.awt.Color.RED);
		g.fillRect(0, 0, 8, 8);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(red, "png", png);
		server.files.put("bg.png", png.toByteArray());
		server.pages.put("s.css", ".b{background-image:url(bg.png);width:8;height:8}");
		HtmlDocument doc = page.show(server.url("p.hsml"), "<hsml onload=\"setValue('n',plus(getValue('n'),'1'));\">"
				+ "<head><style src=\"s.css\"/></head><body><div id=\"d\" class=\"b\"/><label id=\"n\" value=\"0\"/></body></hsml>");
		page.waitFor(() -> pixel(doc.getElementById("d").getView()) == 0xffff0000);
		page.run(doc.getElementById("d"), "setHue('0000ff');");
		assertEquals("0000ff", AppConfig.preferences.getString("huecolor", null));
		assertEquals("2", doc.getElementById("n").getAttribute("value"));
		page.waitFor(() -> pixel(doc.getElementById("d").getView()) == 0xff0000ff);
	}

	private static int pixel(android.view.View v) {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(b));
		return b.getPixel(4, 4);
	}
}
