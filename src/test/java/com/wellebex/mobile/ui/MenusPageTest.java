package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.net.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class MenusPageTest {

	static final String PAGE = "<hsml><body><button id=\"l\" value=\"Menu\" onclick=\"showLeftView()\"/>"
			+ "<button id=\"r\" value=\"More\" onclick=\"showRightView()\"/><label id=\"out\" value=\"none\"/></body></hsml>";

	static void slide() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(R.id.litext)).getText().toString();
	}

	/** Taps the button whose script opens a side menu and waits until the menu has slid in. */
	static void open(Ui2Page page, String button, View menu) throws Exception {
		Ui2Page.tap(page.view(button));
		Ui2Page.waitFor(() -> menu.getParent() != null);
		slide();
	}

	@Test
	public void leftTreeMenuOpensLevelsGoesBackAndRunsALeaf() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load(PAGE);
		page.loadMenu("<hsml><menu value=\"Accounts\"><menu value=\"Balance\" onclick=\"setValue('out','balance')\"/>"
				+ "<menu value=\"Details\"/></menu><menu value=\"Help\" onclick=\"setValue('out','help')\"/></hsml>", 0);
		open(page, "l", page.panel.leftMenu);
		ListView tree = (ListView) page.panel.leftMenu.findViewById(R.id.lefttop);
		Button back = (Button) page.panel.leftMenu.findViewById(R.id.leftback);
		assertEquals(2, tree.getAdapter().getCount());
		assertEquals(View.GONE, back.getVisibility());
		tree.performItemClick(null, 0, 0);
		assertEquals(2, tree.getAdapter().getCount());
		assertEquals("Balance", row(tree, 0));
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals("Help", row(tree, 1));
		assertEquals(View.GONE, back.getVisibility());
		tree.performItemClick(null, 0, 0);
		tree.performItemClick(null, 0, 0);
		slide();
		page.waitText("out", "balance");
		assertEquals("balance", page.text("out"));
		assertNull(page.panel.leftMenu.getParent());
	}

	@Test
	public void favouritesEditDeleteReorderAddAndAreSaved() throws Exception {
		// Saved before the app starts: the start's own menus read the file once.
		try (FileOutputStream out = org.robolectric.RuntimeEnvironment.getApplication().openFileOutput("funcList.hsml", 0)) {
			out.write(("<hsml><menu id=\"f1\" value=\"Pay\" icon=\"p.png\" onclick=\"setValue('out','pay')\"/>"
					+ "<menu id=\"f2\" value=\"Top up\"/><menu id=\"f3\" value=\"Bills\"/></hsml>").getBytes());
		}
		Ui2Page page = new Ui2Page();
		page.load(PAGE);
		page.loadMenu("<hsml><menu id=\"f1\" value=\"Pay\"/><menu id=\"g1\" value=\"Gold\" onclick=\"setValue('out','gold')\"/></hsml>", 2);
		page.loadMenu("<hsml><menu value=\"Help\"/></hsml>", 0);
		open(page, "l", page.panel.leftMenu);
		ListView favourites = (ListView) page.panel.leftMenu.findViewById(R.id.leftbottom);
		Button change = (Button) page.panel.leftMenu.findViewById(R.id.change);
		assertEquals(3, favourites.getAdapter().getCount());

		change.performClick();
		assertEquals(page.activity.getString(R.string.done), change.getText().toString());
		Ui2Page.idle();
		View topUp = favourites.getAdapter().getView(1, null, favourites);
		Button delete = (Button) topUp.findViewById(R.id.listdel);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(2, favourites.getAdapter().getCount());

		Ui2Page.idle();
		View first = favourites.getChildAt(0);
		View second = favourites.getChildAt(1);
		favourites.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, first.getTop() + 2, 0));
		favourites.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, second.getTop() + 2, 0));
		assertEquals("Bills", ((TextView) favourites.getAdapter().getView(0, null, favourites)
				.findViewById(R.id.lideltext)).getText().toString());
		change.performClick();
		assertEquals(page.activity.getString(R.string.setting), change.getText().toString());

		page.panel.leftMenu.findViewById(R.id.add).performClick();
		Dialog all = ShadowDialog.getLatestDialog();
		assertTrue(all.isShowing());
		View root = all.findViewById(R.id.allfuncroot);
		CheckBox gold = null;
		for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			View item = ((android.view.ViewGroup) root).getChildAt(i);
			TextView label = (TextView) item.findViewById(R.id.myseltlabel);
			if (label != null && "Gold".equals(label.getText().toString())) {
				gold = (CheckBox) item.findViewById(R.id.myseltcheck);
			}
		}
		gold.setChecked(true);
		all.findViewById(R.id.allfuncback).performClick();
		assertEquals(3, favourites.getAdapter().getCount());

		page.controller.pause().stop();
		StringBuilder saved = new StringBuilder();
		try (InputStream in = page.activity.openFileInput("funcList.hsml")) {
			saved.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		String s = saved.toString();
		assertTrue(s, s.indexOf("id=\"f3\"") < s.indexOf("id=\"f1\""));
		assertTrue(s, s.indexOf("id=\"f1\"") < s.indexOf("id=\"g1\""));
		assertTrue(s, !s.contains("f2"));
	}

	@Test
	public void rightMenuItemClosesTheMenuAndRunsOnclick() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load(PAGE);
		page.loadMenu("<hsml><menu value=\"About\" onclick=\"setValue('out','about')\"/>"
				+ "<menu value=\"Exit\"/></hsml>", 1);
		Ui2Page.tap(page.view("r"));
		Ui2Page.waitFor(() -> !HSMLPanel.execute);
		slide();
		ListView list = (ListView) page.panel.rightMenu.findViewById(R.id.righttop);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("About", row(list, 0));
		list.performItemClick(null, 0, 0);
		slide();
		page.waitText("out", "about");
		assertEquals("about", page.text("out"));
	}

	@Test
	public void waitDialogKeepsBackUntilARequestRuns() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load(PAGE);
		page.context.showWait();
		Ui2Page.idle();
		Dialog wait = RendererContext.loadingDialog;
		assertTrue(wait.isShowing());
		wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(wait.isShowing());
		RequestManager.enabled = true;
		wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wait.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(!wait.isShowing());
	}

	@Test
	public void scriptAlertShowsMessage() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><button id=\"b\" value=\"Save\" onclick=\"alert('Saved')\"/></body></hsml>");
		Ui2Page.tap(page.view("b"));
		Ui2Page.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Saved", shadowOf(alert).getMessage().toString());
	}
}
