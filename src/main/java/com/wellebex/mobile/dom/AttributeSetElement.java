/*
 * Element that stores attribute pairs, skipping Element2's setAttribute side effects.
 */
package com.wellebex.mobile.dom;

/**
 * 设置属性的元素
 * 
 */
public final class AttributeSetElement extends Element2 {

	@Override
	public final void setAttribute(String k, String v) {
		attributes.put(k, v);
	}
}
