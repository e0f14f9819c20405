package com.wellebex.mobile.dom;

/**
 * Essa classe trabalha a abstração de um atributo.
 **/
public final class Attribute {

	/**
	 * Public fields with no checks; either may be null.
	 */
	public String name;
	public String value;

}
