package com.wellebex.mobile.css;

/**
 * 基本选择器：
 * 
 * . 元素选择器 (element selector)
 * . 包含选择器，后代选择器 (descendant selectors)
 * . 类型选择器 (type selectors) .class #id等
 * . 属性选择器(attribute selectors)
 * . 通用选择器 (wildcard selector)
 * . 伪类，伪元素
 * 	:link :visited :first-child :hover :active :focus :target :lang(language) :enable :disabled :checked
 * 	:first ::first ::first-line ::first-leter:before :after
 * 
 * . 组合选择器： 
 * 	. 交集选择器 element.classname
 * 	. 并集选择器 selector[,selector]+ 
 * 
 *
 */
public abstract class BaseSelector {
	/**
	 * 选择器名称. 
	 */
	public String selectorName;
	
	/**
	 * 定义的样式.
	 */
	public StyleRef styleRef;
	
	/**
	 * 选择器的优先级, 默认为0.
	 */
	public int priority = 0;
	
	/**
	 * Defaults to 0 and is not set by any constructor shown here.
	 */
	public int specificity;
	
	/**
	 * Both arrays are fixed at 5 slots when the object is created and are never resized here.
	 */
	public String[] classTokens = new String[5];
	public int[] tokenWeights = new int[5];
}
