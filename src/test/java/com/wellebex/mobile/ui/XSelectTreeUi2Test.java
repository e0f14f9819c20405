package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The cascading choices an xselect builds from the server's data tree. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class XSelectTreeUi2Test {

	static final String TREE = "<sources>"
			+ "<source id=\"one\"><data><caption>Only</caption><value>O</value></data></source>"
			+ "<source id=\"area\">"
			+ "<data><caption>Guangdong</caption><value>44</value>"
			+ "<data><caption>Shenzhen</caption><value>4403</value>"
			+ "<data><caption>Futian</caption><value>440304</value></data>"
			+ "<data><caption>Nanshan</caption><value>440305</value></data></data>"
			+ "<data><caption>Foshan</caption><value>4406</value>"
			+ "<data><caption>Shunde</caption><value>440606</value></data></data></data>"
			+ "<data><caption>Macau</caption><value>82</value>"
			+ "<data><caption>Peninsula</caption><value>8201</value></data></data>"
			+ "</source></sources>";

	private static String names(Spinner s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			b.append(i == 0 ? "" : ",").append(s.getAdapter().getItem(i));
		}
		return b.toString();
	}

	private static void confirm(XSelect x) {
		LinearLayout content = (LinearLayout) ((ViewGroup) x.dialog.findViewById(android.R.id.content)).getChildAt(0);
		content.getChildAt(content.getChildCount() - 1).performClick();
		Ui2Page.idle();
	}

	@Test
	public void levelsFollowTheChoiceAboveAndStopAtTheFirstEmptyOne() throws Exception {
		HttpServer server = Ui2Page.serve(Collections.singletonMap("/tree.xml", TREE.getBytes(StandardCharsets.UTF_8)));
		try {
			Ui2Page page = new Ui2Page();
			page.load("<hsml><body><form id=\"f\"><xselect id=\"area\" name=\"area\" ds=\"tree.xml\"/></form><xselect id=\"one\" ds=\"tree.xml\"/>"
					+ "<button id=\"clear\" value=\"Reset\" onclick=\"reset('f')\"/></body></hsml>",
					Ui2Page.base(server) + "/page.hsml");
			XSelect area = (XSelect) page.view("area");
			XSelect one = (XSelect) page.view("one");
			Ui2Page.waitFor(() -> area.dialog != null && one.dialog != null);
			assertEquals(1, one.dialog.levelSpinners.length);
			assertEquals("Only", names(one.dialog.levelSpinners[0]));

			Ui2Page.tap(area);
			Spinner[] levels = area.dialog.levelSpinners;
			assertEquals(3, levels.length);
			assertEquals("Guangdong,Macau", names(levels[0]));
			assertEquals("Shenzhen,Foshan", names(levels[1]));
			assertEquals("Futian,Nanshan", names(levels[2]));
			levels[1].setSelection(1);
			Ui2Page.idle();
			assertEquals("Shunde", names(levels[2]));
			confirm(area);
			assertEquals("Guangdong-Foshan-Shunde", page.attr("area", "caption"));
			assertEquals("440606", page.attr("area", "realvalue"));

			Ui2Page.tap(area);
			levels[0].setSelection(1);
			Ui2Page.idle();
			assertEquals("Peninsula", names(levels[1]));
			assertEquals("", names(levels[2]));
			confirm(area);
			assertEquals("Macau-Peninsula", page.attr("area", "caption"));
			assertEquals("8201", page.attr("area", "realvalue"));
			assertEquals("Macau-Peninsula", area.getText().toString());

			Ui2Page.tap(page.view("clear"));
			Ui2Page.waitFor(() -> area.getText().length() == 0);
			assertEquals("", area.getText().toString());
			assertEquals("", page.attr("area", "realvalue"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void anEmptyCaptionStillBuildsTheChoices() throws Exception {
		String tree = "<sources><source id=\"e\"><data><caption></caption><value>0</value></data>"
				+ "<data><caption>B</caption><value>1</value></data></source></sources>";
		HttpServer server = Ui2Page.serve(Collections.singletonMap("/tree.xml", tree.getBytes(StandardCharsets.UTF_8)));
		try {
			Ui2Page page = new Ui2Page();
			page.load("<hsml><body><xselect id=\"e\" ds=\"tree.xml\"/></body></hsml>", Ui2Page.base(server) + "/page.hsml");
			XSelect e = (XSelect) page.view("e");
			Ui2Page.waitFor(() -> e.dialog != null);
			assertEquals(2, e.dialog.levelSpinners[0].getAdapter().getCount());
		} finally {
			server.stop(0);
		}
	}
}
