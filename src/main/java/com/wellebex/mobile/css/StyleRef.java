/*
 * Holds a StyleDeclaration reference, which stays null until one is assigned.
 */
package com.wellebex.mobile.css;

/**
 * 样式对象引用.
 * 
 */
public final class StyleRef {

	public StyleDeclaration style = null;
}
