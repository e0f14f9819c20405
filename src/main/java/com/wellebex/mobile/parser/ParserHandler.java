package com.wellebex.mobile.parser;

import com.wellebex.mobile.dom.DataParamElement;

import java.io.Reader;
import java.util.HashMap;

/**
 * Receives MarkupParser events. start and end are character offsets into the document, end
 * exclusive: element events span from '<' to one past '>'. characters gets a 0-based array of
 * charCount chars plus its document offsets. attrs maps attribute name to Attribute. For an
 * HCECardSliding tag, isList(true) and setReader come just before the element event. getIsScript
 * is asked at each text run.
 */
public interface ParserHandler {

	/**
	 * 
	 * 功能:解析文档结束时触发的事件
	 *  void
	 * exception:
	 */
	public void endDocument();

	/**
	 * 
	 * 功能:解析元素结束时触发的事件 
	 * @param tagName 元素名
	 * @param start 元素起始位置标识
	 * @param end 元素尾部位置标识
	 *  void
	 * exception:
	 */
	public void endElement(String tagName, int start, int end);

	/**
	 * 
	 * 功能:开始解析text部分数据时激发的事件 
	 * @param text
	 * @param arrayStart 文本起始位置
	 * @param arrayEnd 文本结束位置
	 * @param charCount 解析字符数
	 *  void
	 * exception:
	 */
	public void characters(char[] text, int arrayStart, int arrayEnd,	int charCount);

	/**
	 * 
	 * 功能:开始解析文档时触发的事件
	 *  void
	 * exception:
	 */
	public void startDocument();

	/**
	 * 
	 * 功能:开始解析元素时触发的事件
	 * @param tagName 元素名
	 * @param attrs 元素内的参数数组
	 * @param start 元素起始位置标识
	 * @param end 元素尾部位置标识
	 *  void
	 * exception:
	 */
	public void startElement(String tagName, HashMap attrs, int start, int end);

	/**
	 * 
	 * 功能:解析自闭合元素时触发的事件
	 * @param tagName 元素名
	 * @param attrs 元素内的参数数组
	 * @param start 元素起始位置标识
	 * @param end 元素尾部位置标识
	 *  void
	 * exception:
	 */
	public void simpleElement(String tagName, HashMap attrs, int start, int end);
	
	/**
	 * 
	 * 功能:设置字符流
	 * @param reader 字符流
	 *  void
	 * exception:
	 */
	public void setReader(Reader reader);
	
	/**
	 * 
	 * 功能:返回字符流
	 *  Reader
	 * exception:
	 */
	public Reader getReader();
	
	/**
	 * 
	 * 功能:配置是否是列表
	 * @param b
	 *  void
	 * exception:
	 */
	public void isList(boolean b);
	
	/**
	 * 
	 * 功能:返回是否是列表
	 *  boolean
	 * exception:
	 */
	public boolean getIslist();
	
	/**
	 * 
	 * 功能:配置是否是script
	 * @param b
	 *  void
	 * exception:
	 */
	public void isScript(boolean b);
	
	/**
	 * 
	 * 功能:返回是否是script
	 *  boolean
	 * exception:
	 */
	public boolean getIsScript();
	
	/**
	 * 
	 * 功能:设置节点信息
	 * @param value
	 *  void
	 * exception:
	 */
	public void setCurrentListElement(DataParamElement value);
	
	/**
	 * 
	 * 功能:得到节点信息
	 *  DataParamElement
	 * exception:
	 */
	public DataParamElement getCurrentListElement();
}
