/*
 * Checked exception that carries only a message string.
 */
package com.wellebex.mobile.error;

public class HSBrowserException extends Exception {
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	public HSBrowserException(String error){
		super(error);
	}
	
}
