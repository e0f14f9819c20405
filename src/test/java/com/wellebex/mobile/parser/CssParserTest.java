package com.wellebex.mobile.parser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CssParserTest {

	/** Records the parser's events as the style-sheet handler receives them. */
	private static List<String> parse(String css) throws Exception {
		final List<String> events = new ArrayList<String>();
		CssParser parser = new CssParser(css);
		parser.setParserHandler(new CssParserHandler() {
			public void startRule() { events.add("{"); }
			public void endRule() { events.add("}"); }
			public void startComment() { }
			public void endComment(String comment) { events.add("/*" + comment.trim() + "*/"); }
			public void handleSelector(String selector, int tag) { events.add(tag + ":" + selector.trim()); }
			public void handleProperty(String property) { events.add(property.trim() + "="); }
			public void handleValue(String value) { events.add(value.trim()); }
		});
		parser.parse();
		return events;
	}

	@Test
	public void readsElementClassIdPseudoAndDescendantRules() throws Exception {
		List<String> e = parse("/* head */ *body{color:#ff0000;} .title:focus{font-size:14px} #ok{width:50%} .list li{margin:2px}");
		assertEquals("[{, 2:body, color=, #ff0000, }, {, 3:title:focus, font-size=, 14px, }, {, 1:ok, width=, 50%, }, "
				+ "{, 6:.list li, margin=, 2px, }]", e.toString());
	}
}
