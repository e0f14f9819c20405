/*
 * Holds a name and value pair written back as ".name:value"; the name also becomes selectorName,
 * and the priority is fixed at 100.
 */
package com.wellebex.mobile.css;

/**
 * 
 * 格式：.name:value
 */
public final class PseudoIdSelector extends SimpleSelector {

	
	public String name;
	public String value;
	
	public PseudoIdSelector(String name, String value) {
		this.name = name;
		this.selectorName = this.name;  
		this.value = value;
		priority = 100;	
	}

	@Override
	public final String toCssString() {
		return "." + name + ":" + value;
	}
}
