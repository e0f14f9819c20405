/*
 * Holds one rule block as pairs of property name and value, and writes the block back out as CSS
 * text.
 */
package com.wellebex.mobile.css;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 样式声明，定义样式，css规则中的块。
 * 
 */
public final class StyleDeclaration {
	/**
	 * 样式属性集合.
	 */
	public HashMap properties = new HashMap();

	public StyleDeclaration(){
		
	}
	
	/**
	 * 取得样式属性对应的值.
	 * @param name - 样式名称
	 * @return - 对应的样式值
	 */
	public final String getValue(String name){
		// Returns null for a name that was never stored.
		return (String) properties.get(name);
	}
	
	
	/**
	 * 存放样式属性.
	 * @param name - 样式名称
	 * @param value - 样式值
	 */
	public final void put(String name, String value){
		properties.put(name, value);
	}
	
	/**
	 * 输出为CSS字符串.
	 * @return - CSS字符串
	 */
	public final String toCssString(){
		//将样式表达式转换为CSS字符串并返回 
        StringBuffer css = new StringBuffer();
        css.append("{");
        
        // HashMap order is unspecified, so properties can come out in any order; a single
        // color=red entry gives "{color:red;}", and an empty map gives "{}".
        Iterator iter = properties.keySet().iterator();
        while (iter.hasNext()){
        	String key = (String) iter.next();
        	String value = (String) properties.get(key);
        	css.append(key + ":" + value + ";");
        }
        css.append("}");
		return css.toString();
	}
}
