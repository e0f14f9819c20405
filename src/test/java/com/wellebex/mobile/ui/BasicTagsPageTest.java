package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class BasicTagsPageTest {

	@Test
	public void labelCountsDownAndFiresOnclickAtZero() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><label id=\"c\" countdown=\"3\" onclick=\"setValue('out','done')\"/>"
				+ "<label id=\"out\" value=\"wait\"/></body></hsml>");
		assertEquals("wait", page.text("out"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("0", page.text("c"));
		page.waitText("out", "done");
		assertEquals("done", page.text("out"));
	}

	@Test
	public void textShowsValue() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><text id=\"t\" value=\"Balance 100\"/></body></hsml>");
		assertEquals("Balance 100", page.text("t"));
	}

	@Test
	public void richtextLinkRunsItsScript() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><richtext id=\"r\">Read <a onclick=\"setValue('out','terms')\">terms</a></richtext>"
				+ "<label id=\"out\" value=\"none\"/></body></hsml>");
		TextView view = (TextView) page.view("r");
		Spanned text = (Spanned) view.getText();
		assertEquals("Readterms", text.toString());
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(view);
		page.waitText("out", "terms");
		assertEquals("terms", page.text("out"));
	}

	@Test
	public void popmenuOpensItemsAndRunsTheChosenOne() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><popmenu id=\"p\" tip=\"More\">"
				+ "<item caption=\"Transfer\" onclick=\"setValue('out','transfer')\"/>"
				+ "<item caption=\"Pay\" onclick=\"setValue('out','pay')\"/></popmenu>"
				+ "<label id=\"out\" value=\"none\"/></body></hsml>");
		Ui2Page.tap(page.view("p"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ScrollView content = (ScrollView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		LinearLayout items = (LinearLayout) content.getChildAt(0);
		android.widget.Button first = (android.widget.Button) items.getChildAt(1);
		assertEquals("Transfer", first.getText().toString());
		first.performClick();
		page.waitText("out", "transfer");
		assertEquals("transfer", page.text("out"));
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void switchTogglesValueAndRunsOnopen() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><switch id=\"s\" value=\"0\" onopen=\"setValue('out','on')\"/>"
				+ "<label id=\"out\" value=\"off\"/></body></hsml>");
		Ui2Page.tap(page.view("s"));
		assertEquals("1", page.attr("s", "value"));
		page.waitText("out", "on");
		assertEquals("on", page.text("out"));
	}

	@Test
	public void segmentClickSelectsValueAndRunsOnclick() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><segment id=\"g\" value=\"d\">"
				+ "<item caption=\"Day\" value=\"d\"/>"
				+ "<item caption=\"Week\" value=\"w\" onclick=\"setValue('out','week')\"/></segment>"
				+ "<label id=\"out\" value=\"day\"/></body></hsml>");
		ViewGroup segment = (ViewGroup) page.view("g");
		assertEquals("Week", ((TextView) segment.getChildAt(1)).getText().toString());
		segment.getChildAt(1).performClick();
		assertEquals("w", page.attr("g", "value"));
		assertEquals(com.bank.nanhairuralcommercial.mobile.R.drawable.btnrf4,
				shadowOf(segment.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(com.bank.nanhairuralcommercial.mobile.R.drawable.btnl4,
				shadowOf(segment.getChildAt(0).getBackground()).getCreatedFromResId());
		page.waitText("out", "week");
		assertEquals("week", page.text("out"));
	}

	@Test
	public void sliderDragWritesSteppedValue() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><slider id=\"s\" minvalue=\"10\" maxvalue=\"25\" step=\"5\" value=\"10\""
				+ " onchange=\"setValue('out',getValue('s'))\"/><label id=\"out\" value=\"none\"/></body></hsml>");
		SeekBar bar = (SeekBar) page.view("s");
		assertEquals(3, bar.getMax());
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
		assertEquals("20", page.attr("s", "value"));
		page.waitText("out", "20");
		assertEquals("20", page.text("out"));
	}
}
