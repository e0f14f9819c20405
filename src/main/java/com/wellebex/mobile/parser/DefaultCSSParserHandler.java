/*
 * Turns CssParser callbacks into selector objects bound to style rules. startRule creates a
 * StyleRef, and handleSelector builds a selector through SelectorFactory, links it to that rule
 * and registers it. handleProperty and handleValue then fill a StyleDeclaration that becomes the
 * rule's style, and endRule clears the per-rule fields. Plain selectors go into selectors, keyed
 * by their text with a '.', '#' or '*' prefix, while descendant selectors go into
 * descendantSelectors.
 */
package com.wellebex.mobile.parser;

import android.util.Log;

import com.wellebex.mobile.css.BaseSelector;
import com.wellebex.mobile.css.SelectorFactory;
import com.wellebex.mobile.css.SelectorRegistry;
import com.wellebex.mobile.css.StyleDeclaration;
import com.wellebex.mobile.css.StyleRef;
import com.wellebex.mobile.tool.AppConfig;

import java.util.ArrayList;

public final class DefaultCSSParserHandler implements CssParserHandler {

	/**
	 * CSS document rule
	 */
	private StyleRef rule;

	/**
	 * CSS document selector
	 */
	private BaseSelector selector;

	private SelectorFactory factory;

	/**
	 * current style sets
	 */
	private StyleDeclaration properties;

	/**
	 * property's name of the properties
	 */
	private String propertyName;

	// 常规选择器
	public SelectorRegistry selectors;

	// 后代选择器
	public SelectorRegistry descendantSelectors;

	public ArrayList descendantList;

	public DefaultCSSParserHandler() {
		factory = new SelectorFactory();
		selectors = new SelectorRegistry();
		descendantSelectors = new SelectorRegistry();
		descendantList = new ArrayList();
	}

	@Override
	public final void endComment(String comment) {
	}

	@Override
	public final void endRule() {
		// Clearing these makes the next rule start fresh; selectors already registered keep their
		// link to the finished StyleRef.
		properties = null;
		rule = null;
		selector = null;
	}

	@Override
	public final void handleProperty(String property) {
		if (properties == null)
			this.properties = new StyleDeclaration();
		// rule must already exist, so handleProperty is valid only after startRule; the same
		// declaration object is reassigned on each call within a rule.
		rule.style = this.properties;
		this.propertyName = property;
		// The name is put first with a null value, and propertyName remembers it for the next
		// handleValue.
		properties.put(property, null);
	}

	@Override
	public final void handleSelector(String selector, int tag) {

		switch (tag) {
		// class选择器
		case 0:
			this.selector = factory.createClassSelector(selector);
			// The tag number itself is stored as the specificity.
			this.selector.specificity = tag;
			this.selector.styleRef = this.rule;
			// Key example: class "red" is registered as ".red".
			this.selectors.addSelector("." + selector, this.selector);
			break;
		// id选择器
		case 1:
			this.selector = factory.createIDSelector(selector);
			this.selector.specificity = tag;
			this.selector.styleRef = this.rule;
			this.selectors.addSelector("#" + selector, this.selector);
			break;
		// 元素选择器
		case 2:
			this.selector = factory.createElementSelector(selector);
			this.selector.specificity = tag;
			this.selector.styleRef = this.rule;
			this.selectors.addSelector("*" + selector, this.selector);
			break;
		// 伪类选择器
		case 3: {
			// Input for tags 3 to 5 holds a ':' because the parser sets these tags only after
			// seeing one; "a:hover" splits into "a" and "hover".
			int point = selector.indexOf(':');
			int len = selector.length();

			String cla = selector.substring(0, point);
			String pesudo = selector.substring(point + 1, len);
			this.selector = factory.createPseudoClassSelector(cla, pesudo);
			this.selector.specificity = tag;
			this.selector.styleRef = this.rule;
			this.selectors.addSelector("." + selector, this.selector);
		}
			break;
		// 伪元素选择器
		case 4: {
			int point = selector.indexOf(':');
			int len = selector.length();

			String cla = selector.substring(0, point);
			String pesudo = selector.substring(point + 1, len);
			this.selector = factory.createPseudoElementSelector(cla, pesudo);
			this.selector.specificity = tag;
			this.selector.styleRef = this.rule;
			this.selectors.addSelector("*" + selector, this.selector);
		}
			break;
		// 伪id选择器
		case 5: {
			int point = selector.indexOf(':');
			int len = selector.length();

			String id = selector.substring(0, point);
			String pesudo = selector.substring(point + 1, len);
			this.selector = factory.createPseudoIdSelector(id, pesudo);
			this.selector.specificity = tag;
			this.selector.styleRef = this.rule;
			this.selectors.addSelector("#" + selector, this.selector);
		}
			break;
		// 后代选择器
		case 6: {
			this.selector = factory.createDescendantSelector(selector);
			this.selector.specificity = tag;
			this.selector.styleRef = this.rule;
			this.descendantSelectors.addSelector(selector, this.selector);
			// Only plain descendant selectors are also kept in descendantList, in parse order.
			this.descendantList.add(this.selector);
		}
			break;
		// 伪选择器
		case 7: {
			String left0;
			String right1;

			int point = selector.indexOf(':');
			// A space after the colon tells a pseudo-class in the middle of a chain from one at
			// the end.
			int point2 = selector.indexOf(' ', point);
			if (point2 != -1) {
				// a:visited span
				left0 = selector.substring(0, point);
				right1 = selector.substring(point + 1, point2);
				// Worked case: ".a:visited span" gives point 2 and point2 10, so left0 becomes ".a
				// span" and right1 "visited".
				left0 = left0 + selector.substring(point2);

			} else {
				// a:visited
				left0 = selector.substring(0, point);
				right1 = selector.substring(point + 1);
			}

			// 生成选择器
			this.selector = factory.createPseudoDescendantSelector(left0,
					right1);
			this.selector.specificity = tag;
			this.selector.styleRef = this.rule;

			// 增加后代选择器
			this.descendantSelectors.addSelector(selector, this.selector);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public final void handleValue(String value) {
		// Requires a preceding handleProperty in the same rule, which created properties and set
		// propertyName.
		properties.put(propertyName, value);
	}

	@Override
	public final void startComment() {
	}

	@Override
	public final void startRule() {
		rule = new StyleRef();
	}

	public final void start() {
		if (AppConfig.logEnabled) {
			Log.d("DefaultCSSParserHandler", "css document start");
		}
	}

	public final void end() {
		if (AppConfig.logEnabled) {
			Log.d("DefaultCSSParserHandler", "css document end");
		}
	}
}
