/*
 * Subtype of HSBrowserException, so callers can catch it separately.
 */
package com.wellebex.mobile.error;

public class HSBrowserParseException extends HSBrowserException {

	public HSBrowserParseException(String error) {
		super(error);
	}

}
