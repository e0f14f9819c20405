/*
 * Checked exception that CssParser.parse throws on a '/' that does not open a comment.
 */
package com.wellebex.mobile.parser;

public class ParserException extends Exception {

	public ParserException(){
		
	}
	
	public ParserException(String message){
		super(message);
	}
}
