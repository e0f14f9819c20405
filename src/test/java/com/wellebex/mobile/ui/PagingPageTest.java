package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class PagingPageTest {

	static final String PAGING = "<hsml><body><paging id=\"p\" time=\"1\">"
			+ "<item img=\"a.png\" open=\"setValue('out','a')\" onchange=\"setValue('seen','a')\"/>"
			+ "<item img=\"b.png\" open=\"setValue('out','b')\" onchange=\"setValue('seen','b')\"/>"
			+ "<item img=\"c.png\" open=\"setValue('out','c')\" onchange=\"setValue('seen','c')\"/></paging>"
			+ "<label id=\"out\" value=\"none\"/><label id=\"seen\" value=\"none\"/></body></hsml>";

	static HttpServer images() throws Exception {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		for (String n : new String[] { "/a.png", "/b.png", "/c.png" }) {
			files.put(n, EmbedsPageTest.png(40, 20));
		}
		return Ui2Page.serve(files);
	}

	@Test
	public void pagingLoadsImagesAdvancesByItselfAndMarksTheIndicator() throws Exception {
		HttpServer server = images();
		try {
			Ui2Page page = new Ui2Page();
			page.load(PAGING, Ui2Page.base(server) + "/page.hsml");
			Paging paging = (Paging) page.view("p");
			assertEquals(3, paging.paging.getAdapter().getCount());
			assertEquals(3, paging.bottomBar.getChildCount());
			Ui2Page.waitFor(() -> paging.imageResources.get(2) != null);
			assertNotNull(paging.imageResources.get(0));
			Ui2Page.waitFor(() -> paging.paging.getSelectedItemPosition() == 1);
			assertEquals(1, paging.paging.getSelectedItemPosition());
			page.waitText("seen", "b");
			assertEquals("b", page.text("seen"));
			View mark = paging.bottomBar.findViewWithTag(1);
			assertEquals(R.drawable.bottombar_black_shape,
					org.robolectric.Shadows.shadowOf(mark.getBackground()).getCreatedFromResId());
			page.load("<hsml><body/></hsml>");
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void pagingIndicatorJumpsAndTapOpensThePage() throws Exception {
		HttpServer server = images();
		try {
			Ui2Page page = new Ui2Page();
			page.load(PAGING.replace("time=\"1\"", "time=\"0\""), Ui2Page.base(server) + "/page.hsml");
			Paging paging = (Paging) page.view("p");
			paging.bottomBar.findViewWithTag(2).performClick();
			Ui2Page.idle();
			assertEquals(2, paging.paging.getSelectedItemPosition());
			paging.paging.performItemClick(paging.paging.getSelectedView(), 2, 2);
			page.waitText("out", "c");
			assertEquals("c", page.text("out"));
		} finally {
			server.stop(0);
		}
	}
}
