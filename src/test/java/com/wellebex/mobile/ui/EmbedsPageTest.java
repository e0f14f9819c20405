package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.tool.Md5Util;
import com.wellebex.mobile.ui.coverflow.CoverFlow;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenu;
import com.wellebex.mobile.ui.springgrid.SpringGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class EmbedsPageTest {

	static final String SOURCE = "file:///allfunction.hsml";

	static final String ALL = "<hsml>"
			+ "<menu menuid=\"m1\" value=\"Transfer\" onclick=\"setValue('out','transfer')\"/>"
			+ "<menu menuid=\"m2\" value=\"Cards\"><menu menuid=\"m21\" value=\"Credit\" onclick=\"setValue('out','credit')\"/></menu>"
			+ "<menu menuid=\"m3\" value=\"Loans\"/><menu menuid=\"m4\" value=\"Funds\"/>"
			+ "<menu menuid=\"m5\" value=\"Gold\" onclick=\"setValue('out','gold')\"/></hsml>";

	/** Puts the all-functions document where the widgets keep it once read from the app's files. */
	static void cacheAllFunctions(Ui2Page page) throws Exception {
		HtmlDocument all = new HtmlDocument(page.context, true);
		all.baseUri = URI.create(SOURCE);
		MarkupParser parser = new MarkupParser(ALL);
		parser.ignoreBlank = true;
		parser.setParserHandler(new DefaultParserHandler(all));
		parser.parse();
		page.context.rootPanel.saveCache(Md5Util.getMD5Str("Allfunction" + SOURCE), all);
	}

	static final String ITEMS = "<item menuid=\"m1\"/><item menuid=\"m2\" badge=\"3\"/><item menuid=\"m3\"/>"
			+ "<item menuid=\"m4\"/><item menuid=\"m5\"/><item menuid=\"none\"/>";

	@Test
	public void scrollMenuPagesFourEntriesAndRunsTheTappedOne() throws Exception {
		Ui2Page page = new Ui2Page();
		cacheAllFunctions(page);
		page.load("<hsml><body><embed id=\"s\" classid=\"ScrollMenu\" source=\"" + SOURCE + "\">" + ITEMS
				+ "</embed><label id=\"out\" value=\"none\"/></body></hsml>");
		ScrollMenu menu = (ScrollMenu) page.view("s");
		Ui2Page.waitFor(() -> menu.paramElements.size() == 5);
		android.widget.Gallery pages = (android.widget.Gallery) menu.findViewById(
				com.bank.nanhairuralcommercial.mobile.R.id.scrollmenu);
		assertEquals(2, pages.getAdapter().getCount());
		View second = pages.getAdapter().getView(1, null, pages);
		View gold = second.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.scroll1);
		assertEquals("Gold", ((android.widget.TextView) gold.findViewById(
				com.bank.nanhairuralcommercial.mobile.R.id.text1)).getText().toString());
		assertEquals(View.INVISIBLE, second.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.scroll2).getVisibility());
		Ui2Page.tap(gold);
		page.waitText("out", "gold");
		assertEquals("gold", page.text("out"));
	}

	@Test
	public void springGridShowsShortcutsAndOpensSubmenus() throws Exception {
		Ui2Page page = new Ui2Page();
		cacheAllFunctions(page);
		page.load("<hsml><body><embed id=\"g\" classid=\"SpringGrid\" source=\"" + SOURCE + "\">" + ITEMS
				+ "</embed><label id=\"out\" value=\"none\"/></body></hsml>");
		SpringGrid grid = (SpringGrid) page.view("g");
		ListAdapter adapter = grid.getAdapter();
		assertEquals(5, adapter.getCount());
		assertEquals("3", page.context.rootPanel.popCache(Md5Util.getMD5Str("Allfunction" + SOURCE))
				.getElementByMenuId("m2").getAttribute("badge"));
		View transfer = adapter.getView(0, null, grid);
		grid.performItemClick(transfer, 0, 0);
		page.waitText("out", "transfer");
		assertEquals("transfer", page.text("out"));

		grid.performItemClick(adapter.getView(1, null, grid), 1, 1);
		android.app.Dialog submenu = ShadowDialog.getLatestDialog();
		assertTrue(submenu.isShowing());
		GridView items = (GridView) submenu.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.menugrid);
		View credit = items.getAdapter().getView(0, null, items);
		credit.findViewById(com.bank.nanhairuralcommercial.mobile.R.id.menurl).performClick();
		page.waitText("out", "credit");
		assertEquals("credit", page.text("out"));
		assertTrue(!submenu.isShowing());
	}

	static byte[] png(int w, int h) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	@Test
	public void coverFlowLoadsImagesAndRunsTheCentredItem() throws Exception {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("/a.png", png(40, 30));
		files.put("/b.png", png(40, 30));
		HttpServer server = Ui2Page.serve(files);
		try {
			Ui2Page page = new Ui2Page();
			page.load("<hsml><body><embed id=\"c\" classid=\"CoverFlow\" default=\"1\">"
					+ "<item img=\"a.png\" onclick=\"setValue('out','a')\"/><item img=\"b.png\" onclick=\"setValue('out','b')\"/>"
					+ "</embed><label id=\"out\" value=\"none\"/></body></hsml>", Ui2Page.base(server) + "/page.hsml");
			CoverFlow flow = (CoverFlow) page.view("c");
			Ui2Page.waitFor(() -> ((Bitmap) flow.getAdapter().getItem(0)) != null
					&& ((Bitmap) flow.getAdapter().getItem(1)) != null);
			assertNotNull(flow.getAdapter().getItem(1));
			int centre = flow.getSelectedItemPosition();
			assertEquals(1, centre % 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			flow.performItemClick(flow.getAdapter().getView(centre, null, flow), centre, centre);
			page.waitText("out", "b");
			assertEquals("b", page.text("out"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void shakeLotteryTakesThePrizeReplyAndRunsOnresult() throws Exception {
		List<String> log = new CopyOnWriteArrayList<String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("/lottery", "88=1=win".getBytes());
		HttpServer server = Ui2Page.serve(files, log);
		try {
			Ui2Page page = new Ui2Page();
			page.load("<hsml><body><embed id=\"k\" classid=\"ShakeMoneyView\" value=\"0\" url=\"lottery\""
					+ " onresult=\"setValue('out',getValue('k'))\"/>"
					+ "<button id=\"go\" value=\"Shake\" onclick=\"startlottery('k')\"/>"
					+ "<label id=\"out\" value=\"none\"/></body></hsml>", Ui2Page.base(server) + "/page.hsml");
			ShakeMoneyView shake = (ShakeMoneyView) page.view("k");
			Ui2Page.tap(page.view("go"));
			Ui2Page.waitFor(() -> "1".equals(page.attr("k", "prize")));
			assertEquals("88", page.attr("k", "value"));
			assertEquals("win", page.attr("k", "result"));
			assertEquals(35, shake.coinNum);
			// Frames as the view's draw thread paints them, until the coins have landed.
			android.graphics.Canvas canvas = new android.graphics.Canvas(
					Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			Ui2Page.waitFor(() -> {
				shake.drawCoin(canvas);
				return "88".equals(page.text("out"));
			});
			assertEquals("88", page.text("out"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void stoplotteryEndsTheRunWithoutAResult() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><embed id=\"k\" classid=\"ShakeMoneyView\" value=\"0\""
				+ " onresult=\"setValue('out','result')\"/>"
				+ "<button id=\"go\" value=\"Shake\" onclick=\"startlottery('k')\"/>"
				+ "<button id=\"stop\" value=\"Stop\" onclick=\"stoplottery('k')\"/>"
				+ "<label id=\"out\" value=\"none\"/></body></hsml>");
		ShakeMoneyView shake = (ShakeMoneyView) page.view("k");
		CanvasDrawThread thread = shake.mDrawThread;
		Ui2Page.tap(page.view("go"));
		Ui2Page.waitFor(thread::isAlive);
		assertTrue(thread.isAlive());
		Ui2Page.tap(page.view("stop"));
		Ui2Page.waitFor(() -> !thread.isAlive());
		assertFalse(thread.isAlive());
		assertNull(shake.mDrawThread);
		assertEquals("none", page.text("out"));
	}
}
