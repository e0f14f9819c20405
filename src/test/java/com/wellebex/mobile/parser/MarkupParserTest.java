package com.wellebex.mobile.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.mobile.dom.AttributeSetElement;
import com.wellebex.mobile.dom.DataParamElement;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.IframeElement;
import com.wellebex.mobile.dom.ImageElement;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.dom.StyleLinkElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Markup read into a document as the page loader reads it. */
@RunWith(RobolectricTestRunner.class)
public class MarkupParserTest {

	private static HtmlDocument parse(String hsml) throws Exception {
		HtmlDocument doc = new HtmlDocument();
		MarkupParser parser = new MarkupParser(hsml);
		parser.ignoreBlank = true;
		parser.setParserHandler(new DefaultParserHandler(doc));
		parser.parse();
		return doc;
	}

	private static String text(Element2 e) {
		return ((Node2) e.getChildNodes().get(0)).nodeValue;
	}

	@Test
	public void buildsTreeWithAttributesTextAndElementKinds() throws Exception {
		HtmlDocument doc = parse("<hsml>\n <head><style src=\"\"/></head>\n"
				+ " <body id=\"b\"><!-- skipped <label id=\"gone\"/> -->"
				+ "<label id=\"l\" class=\"x\" value=\"a&amp;b &lt;c&gt; &quot;d&quot;\">Hi</label>"
				+ "<img id=\"i\" src=\"p/q.png\"/><iframe id=\"f\" name=\"f\"></iframe>"
				+ "<div id=\"d\"><span id=\"s1\"/><span id=\"s2\">t</span></div>"
				+ "<script id=\"js\" type=\"text/function\">alert('a<b', strCat('</', 'x'));</script></body></hsml>");
		assertEquals("hsml", doc.getDocumentElement().nodeName);
		Element2 l = doc.getElementById("l");
		assertEquals("a&b <c> \"d\"", l.getAttribute("value"));
		assertEquals("x", l.getAttribute("class"));
		assertEquals("Hi", text(l));
		assertEquals("b", ((Element2) l.getParentElement()).getAttribute("id"));
		assertTrue(doc.getElementById("i") instanceof ImageElement);
		assertEquals("p/q.png", doc.getElementById("i").getAttribute("src"));
		assertTrue(doc.getElementById("f") instanceof IframeElement);
		assertTrue(doc.getElementsByTagName2("style") instanceof StyleLinkElement);
		assertNull(doc.getElementById("gone"));
		Element2 d = doc.getElementById("d");
		assertEquals(2, d.getChildNodes().size());
		assertEquals("s1", ((Element2) d.getChildNodes().get(0)).getAttribute("id"));
		assertEquals("t", text(doc.getElementById("s2")));
		AttributeSetElement js = doc.getScriptById("js");
		assertEquals("alert('a<b', strCat('</', 'x'));", text(js));
	}

	@Test
	public void cardSlidingKeepsItsRawDataMarkup() throws Exception {
		String data = "<data><card><item id=\"t\" attribute=\"value\" value=\"6222\"/></card></data>";
		HtmlDocument doc = parse("<hsml><body><HCECardSliding id=\"c\"><cell><label id=\"t\"/></cell>"
				+ data + "</HCECardSliding></body></hsml>");
		DataParamElement c = (DataParamElement) doc.getElementById("c");
		assertEquals(data, c.getDataParam().name);
	}

	@Test(expected = ParserException.class)
	public void rejectsBrokenTags() throws Exception {
		parse("<hsml><body><label id=\"a\" / ></body></hsml>");
	}

	@Test
	public void aPageCutShortEndsTheParse() throws Exception {
		for (String cut : new String[] { "<hsml><body><!-- open", "<hsml><body><label id=\"a\"",
				"<hsml><body></label", "<hsml><body><label id=\"a" }) {
			AtomicReference<Error> failure = new AtomicReference<>();
			Thread t = new Thread(() -> {
				try {
					parse(cut);
				} catch (Exception e) {
					// A ParserException ends the parse too.
				} catch (Error e) {
					failure.set(e);
				}
			});
			t.setDaemon(true);
			t.start();
			t.join(5000);
			assertFalse(cut, t.isAlive());
			assertEquals(cut, null, failure.get());
		}
		assertNotNull(parse("<hsml><body><!-- a ---><label id=\"x\"/></body></hsml>").getElementById("x"));
	}
}
