package com.wellebex.mobile.dom.script;

import static org.junit.Assert.assertEquals;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptMathTest {
	private PageHarness page;
	private HtmlDocument doc;
	private Element2 out;

	@Before
	public void setUp() throws Exception {
		page = new PageHarness();
		doc = page.show("http://127.0.0.1/p.hsml",
				"<hsml><body><label id=\"out\" value=\"\"/><label id=\"n\" value=\"0\"/></body></hsml>");
		out = doc.getElementById("out");
	}

	private String calc(String expr) {
		page.run(out, "setValue('out'," + expr + ");");
		return out.getAttribute("value");
	}

	@Test
	public void smoke() {
		assertEquals("0.25", calc("division('1','4')"));
	}
}
