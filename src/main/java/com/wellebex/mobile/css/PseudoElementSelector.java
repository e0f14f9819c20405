/*
 * Describes a pseudo-element selector as a class name plus a value, written back as ".name:value",
 * with a fixed priority of 1.
 */
package com.wellebex.mobile.css;

/**
 * 伪元素. 
 * 格式：
 * .Name:Value
 * classname:value
 * 
 */
public final class PseudoElementSelector extends SimpleSelector {
	/**
	 * 伪元素值.
	 */
	public String value;
	
	public PseudoElementSelector(String selectorName, String value) {
		this.selectorName = selectorName;
		this.value = value;
		priority = 1;	
	}

	@Override
	public final String toCssString() {
		return "." + selectorName + ":" + value;
	}
}
