package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.hsbrowser.AppRun;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.ui.scrollmenu.ScrollMenu;
import com.wellebex.mobile.ui.springgrid.SpringGrid;

import java.io.File;
import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The all-functions page of the sample site, with the list the app ships in its assets. */
@RunWith(RobolectricTestRunner.class)
public class AllFunctionsTest {

	private AppRun run;

	@After
	public void tearDown() throws Exception {
		if (run != null)
			run.stop();
	}

	private static HtmlDocument page() {
		return BrowserController.pageManager.getRootPanel().getDocument();
	}

	@Test
	public void gridsAndPickerShowTheShippedFunctions() throws Exception {
		run = new AppRun().serve(new File("stubs/site")).launch();
		assertTrue(run.waitForFirstPage());
		BrowserController.pageManager.navigate(null, BrowserController.pageManager.getRootPanel(),
				URI.create("http://127.0.0.1:" + AppRun.PORT + "/functions.hsml"), "self");
		assertTrue(AppRun.idleUntil(() -> page().getElementById("scrollmenu") != null
				&& page().getElementById("scrollmenu").getView() instanceof ScrollMenu
				&& ((ScrollMenu) page().getElementById("scrollmenu").getView()).paramElements.size() == 4));
		assertEquals(3, ((SpringGrid) page().getElementById("springgrid").getView()).getAdapter().getCount());
		// The fixed tile, then the add tile.
		assertEquals(2, ((GridViewNoExchange) page().getElementById("favourite").getView()).getAdapter().getCount());

		page().getElementById("search").onclick();
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DeskSelectDialog2));
		assertEquals(4, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.desksellist)).getChildCount());
	}
}
