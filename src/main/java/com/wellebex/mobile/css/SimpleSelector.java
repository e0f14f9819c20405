package com.wellebex.mobile.css;

/**
 * 简单选择器基类，如 PseudoElementSelector, PseudoIdSelector 等.
 *
 */
public class SimpleSelector extends BaseSelector {
	
	/**
	 * Renders only the specificity number, for example specificity 3 gives ".3"; subclasses
	 * override this.
	 */
	public String toCssString() {
		return "." + specificity;
	}

}
