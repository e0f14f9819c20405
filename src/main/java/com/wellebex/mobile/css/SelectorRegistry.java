/*
 * Keeps selectors in one shared map keyed by name: addSelector fills it, getAllSelectors hands out
 * the live map rather than a copy, and release empties it.
 */
package com.wellebex.mobile.css;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 样式选择器. 用来注册并管理css规则中的选择器.
 * 
 */
public final class SelectorRegistry {
	/**
	 * 选择器集合.
	 */
	public final ConcurrentHashMap selectors = new ConcurrentHashMap();
	

	/**
	 * 添加Selector.
	 * @param name - 选择器名称
	 * @param selector - 所定义的选择器
	 */
	public final void addSelector(String name, BaseSelector selector){
		// A second selector under an existing name replaces the first, and a null name or selector
		// throws because ConcurrentHashMap accepts no nulls.
		selectors.put(name, selector);
	}

	
	public final ConcurrentHashMap getAllSelectors() {
		return selectors;
	}
	
	public final void release(){
		selectors.clear();
	}
}
