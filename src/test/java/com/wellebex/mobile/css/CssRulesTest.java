package com.wellebex.mobile.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.parser.CssParser;
import com.wellebex.mobile.parser.DefaultCSSParserHandler;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.tool.AppConfig;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Style resolution: a stylesheet registered as the loader registers it, applied to parsed elements. */
@RunWith(RobolectricTestRunner.class)
public class CssRulesTest {
	private HtmlDocument doc;
	private final URI usedSheet = StyleSheetRegistry.usedPath;

	@After
	public void tearDown() {
		StyleSheetRegistry.usedPath = usedSheet;
	}

	private void page(String css, String hsml) throws Exception {
		DefaultCSSParserHandler h = new DefaultCSSParserHandler();
		CssParser cp = new CssParser(css);
		cp.trimSpaces = true;
		cp.setParserHandler(h);
		cp.parse();
		URI uri = URI.create("http://127.0.0.1/t" + System.nanoTime() + ".css");
		StyleSheetRegistry.addStyleSheet(uri, h.selectors, h.descendantSelectors, h.descendantList);
		StyleSheetRegistry.setUsedStyledPath(uri);
		doc = new HtmlDocument();
		MarkupParser mp = new MarkupParser(hsml);
		mp.ignoreBlank = true;
		mp.setParserHandler(new DefaultParserHandler(doc));
		mp.parse();
	}

	private CssRenderState style(String id) {
		Element2 e = doc.getElementById(id);
		e.refreshRenderState();
		return e.getRenderState();
	}

	private static String hex(CssRenderState s) {
		return s.getColor() == null ? null : Integer.toHexString(s.getColor().getRGB());
	}

	@Test
	public void elementThenClassThenIdThenInline() throws Exception {
		page("*label{color:#111111;font-size:10} .big{font-size:20;color:#333333} #a{color:#222222}",
				"<hsml><body><label id=\"a\" class=\"big\"/><label id=\"b\" class=\"big\"/><label id=\"c\"/>"
						+ "<label id=\"d\" class=\"big\" style=\"color:#444444;width:30\"/></body></hsml>");
		assertEquals("ff222222", hex(style("a")));
		assertEquals(20, style("a").getFont().size);
		assertEquals("ff333333", hex(style("b")));
		assertEquals("ff111111", hex(style("c")));
		assertEquals(10, style("c").getFont().size);
		assertEquals("ff444444", hex(style("d")));
		assertEquals(30, style("d").getWidth().value);
	}

	@Test
	public void descendantSelectorNeedsTheAncestors() throws Exception {
		page(".list *label{color:#00ff00} #box .x *label{color:#0000ff}",
				"<hsml><body><div class=\"list\"><div><label id=\"in\"/></div></div><label id=\"out\"/>"
						+ "<div id=\"box\"><div class=\"x\"><label id=\"deep\"/></div><label id=\"half\" class=\"x\"/></div></body></hsml>");
		assertEquals("ff00ff00", hex(style("in")));
		assertNull(hex(style("out")));
		assertEquals("ff0000ff", hex(style("deep")));
		assertNull(hex(style("half")));
	}

	@Test
	public void stateSelectorsApplyOnlyInThatState() throws Exception {
		page(".btn{color:#000001} .btn:focus{color:#000002} #k:disable{color:#000003} .list *button{color:#000005} .list *button:focus{color:#000004}",
				"<hsml><body><button id=\"k\" class=\"btn\"/><div class=\"list\"><button id=\"n\"/></div></body></hsml>");
		Element2 k = doc.getElementById("k");
		assertEquals("ff000001", hex(style("k")));
		k.onfocus();
		assertEquals("ff000002", hex(style("k")));
		k.onblur();
		assertEquals("ff000001", hex(style("k")));
		k.ondisable();
		assertEquals("ff000003", hex(style("k")));
		Element2 n = doc.getElementById("n");
		assertEquals("ff000005", hex(style("n")));
		n.onfocus();
		assertEquals("ff000004", hex(style("n")));
	}

	@Test
	public void borderNeedsWidthStyleAndColour() throws Exception {
		page(".all{border-width:1 2 3 4;border-style:solid none dotted dashed;border-color:#ff0000} "
				+ ".part{border-width:5;border-style:solid} .box{margin:1 2;padding:3}",
				"<hsml><body><div id=\"all\" class=\"all\"/><div id=\"part\" class=\"part\"/><div id=\"box\" class=\"box\"/></body></hsml>");
		BorderStyle b = style("all").getBorder();
		assertEquals("1 2 3 4", b.insets.top + " " + b.insets.right + " " + b.insets.bottom + " " + b.insets.left);
		assertEquals("0 -1 1 2", b.topStyle + " " + b.rightStyle + " " + b.bottomStyle + " " + b.leftStyle);
		assertEquals(0xffff0000, b.leftColor.getRGB());
		Insets none = style("part").getBorder().insets;
		assertEquals(0, none.top + none.left + none.bottom + none.right);
		Insets m = style("box").getMarginInsets();
		assertEquals("1 2 1 2", m.top + " " + m.right + " " + m.bottom + " " + m.left);
		Insets p = style("box").getPaddingInsets();
		assertEquals("3 3 3 3", p.top + " " + p.right + " " + p.bottom + " " + p.left);
	}

	@Test
	public void valuesBecomeRenderCodesAndScaledSizes() throws Exception {
		page(".v{width:50%;height:20;margin:10 4;font-style:bold;font-size:12;display:none;visibility:hidden;"
				+ "background-color:#80ff0000;text-align:center;color:#abc}",
				"<hsml><body><div id=\"p\" class=\"v\"><label id=\"kid\"/></div></body></hsml>");
		float sx = AppConfig.scaleX, sy = AppConfig.scaleY;
		AppConfig.scaleX = 2;
		AppConfig.scaleY = 3;
		try {
			CssRenderState v = style("p");
			assertEquals("2 50", v.getWidth().unit + " " + v.getWidth().value);
			assertEquals("1 60", v.getHeight().unit + " " + v.getHeight().value);
			Insets m = v.getMarginInsets();
			assertEquals("30 8 30 8", m.top + " " + m.right + " " + m.bottom + " " + m.left);
			assertEquals(1, v.getFont().style);
			assertEquals(0, v.getDisplay());
			assertEquals(0, v.getVisibility());
			assertEquals("ffaabbcc", hex(v));
			assertEquals("ffaabbcc", hex(style("kid")));
		} finally {
			AppConfig.scaleX = sx;
			AppConfig.scaleY = sy;
		}
	}
}
