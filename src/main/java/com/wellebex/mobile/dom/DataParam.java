/*
 * Data-source descriptor holding a name plus count and index values.
 */
package com.wellebex.mobile.dom;

/**
 * 数据源
 */
public final class DataParam {

	public int count;

	public int index;

	public String name;
}
