package com.wellebex.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBrowserApplication.class)
public class LabelPageTest {
	@Test
	public void labelShowsValue() throws Exception {
		Ui2Page page = new Ui2Page();
		page.load("<hsml><body><label id=\"l\" value=\"Hello\"/></body></hsml>");
		assertEquals("Hello", ((TextView) page.view("l")).getText().toString());
	}
}
