package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.ui.plus.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class ContainersPageTest {

	private static boolean contains(View outer, View inner) {
		for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == outer) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tableRowsAndCellsHoldTheirContentInsideTheBody() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body id=\"b\"><table id=\"t\"><tr id=\"r\"><td id=\"c1\"><label id=\"a\" value=\"Name\"/></td>"
				+ "<td id=\"c2\"><label id=\"v\" value=\"Ann\"/></td></tr></table>"
				+ "<script id=\"s\" type=\"text/function\">alert('x')</script></body></hsml>");
		assertTrue(page.view("b") instanceof VContainer);
		assertEquals(0, ((android.graphics.drawable.ColorDrawable) page.view("b").getBackground()).getColor());
		assertTrue(contains(page.view("b"), page.view("t")));
		assertTrue(contains(page.view("t"), page.view("r")));
		assertTrue(contains(page.view("r"), page.view("c2")));
		assertTrue(contains(page.view("c2"), page.view("v")));
		assertEquals("Ann", page.text("v"));
		assertEquals(View.GONE, page.view("s").getVisibility());
	}

	@Test
	public void divPulledDownAtTheTopRunsOntop() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><div id=\"d\" ontop=\"setValue('out','refreshed')\"><label id=\"x\" value=\"row\"/></div>"
				+ "<label id=\"out\" value=\"old\"/></body></hsml>");
		View div = page.view("d");
		div.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10, 0));
		div.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 5, 90, 0));
		div.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 5, 90, 0));
		page.waitText("out", "refreshed");
		assertEquals("refreshed", page.text("out"));
	}

	@Test
	public void groupTapRunsOnclick() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><group id=\"g\" onclick=\"setValue('out','opened')\"><label value=\"Account\"/></group>"
				+ "<label id=\"out\" value=\"closed\"/></body></hsml>");
		Group group = (Group) page.view("g");
		Ui2Page.tap(group);
		page.waitText("out", "opened");
		assertEquals("opened", page.text("out"));
	}

	@Test
	public void pieChartSplitsTheCircleByValue() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><chart id=\"c\"><item value=\"1\" caption=\"Food\" color=\"#ff0000\"/>"
				+ "<item value=\"3\" caption=\"Rent\" color=\"#0000ff\"/></chart></body></hsml>");
		Pie pie = (Pie) page.view("c");
		assertEquals(90.0, pie.sliceAngles[0], 0.001);
		assertEquals(270.0, pie.sliceAngles[1], 0.001);
		assertEquals("Rent", pie.labels[1]);
		assertEquals(0xff0000ff, pie.colors[1]);
		pie.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 200,
				android.graphics.Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void quickLoginSelectsTheMatchingAvatarAndTapsChooseAnother() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><quicklogin id=\"q\" value=\"Carol\">"
				+ "<item img=\"head001\" cimg=\"lhead001\"/>"
				+ "<item value=\"Bob\"/>"
				+ "<item img=\"head003\" cimg=\"lhead003\" value=\"Carol\"/></quicklogin></body></hsml>");
		QuickLogin login = (QuickLogin) page.view("q");
		android.widget.Gallery gallery = (android.widget.Gallery) login.findViewById(
				com.bank.nanhairuralcommercial.mobile.R.id.gallery1);
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals("Carol", page.attr("q", "value"));
		for (int i = 0; i < 3; i++) {
			gallery.getAdapter().getView(i, null, gallery);
		}
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		assertEquals("Bob", page.attr("q", "value"));
	}
}
