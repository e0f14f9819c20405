package com.wellebex.mobile.dom;

/**
 * 最平常的元素
 * 
 */
public final class PlainElement extends Element2 {

}
