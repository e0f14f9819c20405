package com.wellebex.mobile.ui;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.dom.Element2;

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
		page.load("<hsml><body><input type=\"password\" id=\"p\" strength=\"true\"/></body></hsml>");
		Element2 e = page.document.getElementById("p");
		System.out.println("DIAG e=" + e + " view=" + (e == null ? null : e.getView()) + " nodes=" + page.document.getAllNodes());
		Ui2Page.idle();
		System.out.println("DIAG2 view=" + (e == null ? null : e.getView()));
	}
}
