package com.wellebex.mobile.dom.script;

import static org.junit.Assert.assertEquals;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Condition, loop and maths script functions, run as a page's event script. */
@RunWith(RobolectricTestRunner.class)
public class ScriptMathTest {
	private PageHarness page;
	private Element2 out;

	@Before
	public void setUp() throws Exception {
		page = new PageHarness();
		HtmlDocument doc = page.show("http://127.0.0.1/p.hsml",
				"<hsml><body><label id=\"out\" value=\"\"/><label id=\"n\" value=\"0\"/></body></hsml>");
		out = doc.getElementById("out");
	}

	@After
	public void tearDown() {
		page.close();
	}

	private String calc(String expr) {
		page.run(out, "setValue('out'," + expr + ");");
		return out.getAttribute("value");
	}

	@Test
	public void divisionMultiplyAndModKeepTwoDecimals() {
		assertEquals("0.25", calc("division('1','4')"));
		assertEquals("0.66", calc("division('2','3')"));
		assertEquals("2.5", calc("division('10','4')"));
		assertEquals("0.25", calc("multiply('0.5','0.5')"));
		assertEquals("1.75", calc("mod('5.75','2')"));
	}

	@Test
	public void otherMaths() {
		assertEquals("0.3", calc("plus('0.1','0.2')"));
		assertEquals("-2", calc("minus('1','3')"));
		assertEquals("1024", calc("pow('2','10')"));
		assertEquals("0", calc("plus('a','1')"));
		String r = calc("random('3','5')");
		int v = Integer.parseInt(r);
		assertEquals(true, v >= 3 && v <= 5);
	}

	@Test
	public void forRunsItsBodyEveryTime() {
		page.run(out, "for('3', setValue('n', plus(getValue('n'),'1')));");
		assertEquals("3", out.owner.getElementById("n").getAttribute("value"));
	}

	@Test
	public void ifComparesNumbersAsNumbersAndTextAsText() {
		page.run(out, "if('10','>','9', setValue('out','gt'), setValue('out','le'));");
		assertEquals("gt", out.getAttribute("value"));
		page.run(out, "if('abc','<','abd', setValue('out','lt'), setValue('out','ge'));");
		assertEquals("lt", out.getAttribute("value"));
		page.run(out, "if('2','!=','2.0', setValue('out','ne'), setValue('out','eq'));");
		assertEquals("eq", out.getAttribute("value"));
		page.run(out, "if(equal(getValue('n'),'0'), setValue('out','yes'), setValue('out','no'));");
		assertEquals("yes", out.getAttribute("value"));
		page.run(out, "if(regex('[0-9]{6}','12345'), setValue('out','ok'), setValue('out','bad'));");
		assertEquals("bad", out.getAttribute("value"));
	}

	@Test
	public void stringFunctions() {
		assertEquals("a0b", calc("strCat('a',getValue('n'),'b')"));
		assertEquals("6222 0202 0011 2233", calc("str_vary('6222020200112233')"));
	}
}
