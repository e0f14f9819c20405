package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class DiagUi2Test {
	@Test
	public void a() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><slider id=\"s\" minvalue=\"10\" maxvalue=\"25\" step=\"5\" value=\"10\""
				+ " onchange=\"setValue('out','x')\"/><label id=\"out\" value=\"n\"/><label id=\"o2\" value=\"\"/></body></hsml>");
		SeekBar bar = (SeekBar) page.view("s");
		System.out.println("DIAG o2=[" + page.attr("o2", "value") + "]");
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
		page.waitText("out", "x");
		System.out.println("DIAG out=" + page.text("out"));
	}
	@Test
	public void b() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><slider id=\"s\" minvalue=\"10\" maxvalue=\"25\" step=\"5\" value=\"10\""
				+ " onchange=\"setValue('out',getValue('s'))\"/><label id=\"out\" value=\"n\"/></body></hsml>");
		SeekBar bar = (SeekBar) page.view("s");
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
		page.waitText("out", "20");
		System.out.println("DIAG b out=" + page.text("out"));
	}
}
