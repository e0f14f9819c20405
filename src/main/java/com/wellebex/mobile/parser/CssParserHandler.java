/*
 * Callbacks CssParser makes while scanning a stylesheet: rule start and end, each selector with a
 * numeric kind tag, and property and value pairs.
 */
package com.wellebex.mobile.parser;

public interface CssParserHandler {

	/**
	 * 开始
	 */
	public void startRule();

	/**
	 * 结束
	 */
	public void endRule();

	public void startComment();

	public void endComment(String comment);

	/**
	 * 处理能确定类型的符号
	 */
	public void handleSelector(String selector, int tag);

	/**
	 * 选择器的key
	 */
	public void handleProperty(String property);

	/**
	 * 选择器的value
	 */
	public void handleValue(String value);
}
