package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/** Moving through carousel pages and side-menu levels and lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class NavigationUi2Test {

	@Test
	public void pagingTurnsFromTheLastPageBackToTheFirst() throws Exception {
		HttpServer server = PagingPageTest.images();
		try {
			Ui2Page page = new Ui2Page();
			page.load(PagingPageTest.PAGING, Ui2Page.base(server) + "/page.hsml");
			Paging paging = (Paging) page.view("p");
			paging.bottomBar.findViewWithTag(2).performClick();
			Ui2Page.idle();
			assertEquals(2, paging.paging.getSelectedItemPosition());
			Ui2Page.waitFor(() -> paging.paging.getSelectedItemPosition() == 0);
			assertEquals(0, paging.paging.getSelectedItemPosition());
			page.waitText("seen", "a");
			assertEquals("a", page.text("seen"));
			page.load("<hsml><body/></hsml>");
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void pagingLeftBeforeItsTimerTicksStaysPut() throws Exception {
		HttpServer server = PagingPageTest.images();
		try {
			Ui2Page page = new Ui2Page();
			page.load(PagingPageTest.PAGING, Ui2Page.base(server) + "/page.hsml");
			page.load("<hsml><body><label id=\"out\" value=\"next\"/></body></hsml>");
			Thread.sleep(1500);
			Ui2Page.idle();
			assertEquals("next", page.text("out"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void treeMenuBackClimbsOneLevelAtATime() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load(MenusPageTest.PAGE);
		page.loadMenu("<hsml><menu value=\"Accounts\"><menu value=\"Cards\"><menu value=\"Credit\"/><menu value=\"Debit\"/></menu>"
				+ "<menu value=\"Deposits\"/></menu><menu value=\"Help\"/></hsml>", 0);
		MenusPageTest.open(page, "l", page.panel.leftMenu);
		ListView tree = (ListView) page.panel.leftMenu.findViewById(R.id.lefttop);
		Button back = (Button) page.panel.leftMenu.findViewById(R.id.leftback);
		tree.performItemClick(null, 0, 0);
		tree.performItemClick(null, 0, 0);
		assertEquals("Credit", MenusPageTest.row(tree, 0));
		assertEquals("Debit", MenusPageTest.row(tree, 1));
		back.performClick();
		assertEquals(2, tree.getAdapter().getCount());
		assertEquals("Cards", MenusPageTest.row(tree, 0));
		assertEquals("Deposits", MenusPageTest.row(tree, 1));
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals("Accounts", MenusPageTest.row(tree, 0));
		assertEquals("Help", MenusPageTest.row(tree, 1));
		assertEquals(View.GONE, back.getVisibility());
	}

	private static String favourite(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.lideltext)).getText().toString();
	}

	@Test
	public void favouritesDeleteTheRowShownAfterAMoveAndIgnoreTapsWhileEditing() throws Exception {
		// Saved before the app starts: the start's own menus read the file once.
		try (FileOutputStream out = org.robolectric.RuntimeEnvironment.getApplication().openFileOutput("funcList.hsml", 0)) {
			out.write(("<hsml><menu id=\"f1\" value=\"Pay\" onclick=\"setValue('out','pay')\"/>"
					+ "<menu id=\"f2\" value=\"Top up\"/><menu id=\"f3\" value=\"Bills\"/></hsml>").getBytes());
		}
		Ui2Page page = new Ui2Page();
		page.load(MenusPageTest.PAGE);
		page.loadMenu("<hsml><menu value=\"Help\"/></hsml>", 0);
		MenusPageTest.open(page, "l", page.panel.leftMenu);
		ListView favourites = (ListView) page.panel.leftMenu.findViewById(R.id.leftbottom);
		page.panel.leftMenu.findViewById(R.id.change).performClick();
		Ui2Page.idle();

		View first = favourites.getChildAt(0);
		favourites.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, first.getTop() + 2, 0));
		favourites.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, first.getTop() + 4, 0));
		assertEquals("Pay", favourite(favourites, 0));

		View third = favourites.getChildAt(2);
		favourites.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, third.getTop() + 2, 0));
		favourites.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, first.getTop() + 2, 0));
		assertEquals("Bills,Pay,Top up", favourite(favourites, 0) + "," + favourite(favourites, 1) + ","
				+ favourite(favourites, 2));
		Ui2Page.idle();

		favourites.getChildAt(1).findViewById(R.id.listdel).performClick();
		assertEquals(2, favourites.getAdapter().getCount());
		assertEquals("Bills,Top up", favourite(favourites, 0) + "," + favourite(favourites, 1));

		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		Thread.sleep(200);
		MenusPageTest.slide();
		assertEquals("none", page.text("out"));
		assertNotNull(page.panel.leftMenu.getParent());
	}

	@Test
	public void rightMenuItemWithoutScriptLeavesTheMenuOpen() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load(MenusPageTest.PAGE);
		page.loadMenu("<hsml><menu value=\"About\" onclick=\"setValue('out','about')\"/><menu value=\"Exit\"/></hsml>", 1);
		Ui2Page.tap(page.view("r"));
		Ui2Page.waitFor(() -> page.panel.rightMenu.getParent() != null);
		MenusPageTest.slide();
		ListView list = (ListView) page.panel.rightMenu.findViewById(R.id.righttop);
		list.performItemClick(null, 1, 1);
		MenusPageTest.slide();
		assertTrue(HSMLPanel.execute);
		assertNotNull(page.panel.rightMenu.getParent());
		assertEquals("none", page.text("out"));
	}
}
