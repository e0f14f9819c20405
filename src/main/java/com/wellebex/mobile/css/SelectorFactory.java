/*
 * Builds selectors on demand, one method per kind, returning a new object on each call and keeping
 * no state of its own. Arguments pass straight to the constructors in the order given. Several
 * method names differ from the types they build: the descendant method returns a CompoundSelector,
 * the element method a UniversalSelector, and the pseudo-descendant method an
 * ElementClassSelector.
 */
package com.wellebex.mobile.css;

/**
 * 样式选择器的创建工厂.
 *
 */
public final class SelectorFactory {
	
	public final ClassSelector createClassSelector(String className) {
		return new ClassSelector(className);
	}
	
	public final IdSelector createIDSelector(String id) {
		return new IdSelector(id);
	}
	
	public final CompoundSelector createDescendantSelector(String compound) {
		return new CompoundSelector(compound);
	}
	
	//Element Selector
	public final UniversalSelector createElementSelector(String element) {
		return new UniversalSelector(element);
	}

	//Pseudo-Class Selector
	public final PseudoClassSelector createPseudoClassSelector(String pseudoClass, String selectorName) {
		return new PseudoClassSelector(pseudoClass, selectorName);
	}
	
	//Descendant Ancestor Element Class Selector
	public final ElementClassSelector createPseudoDescendantSelector(String descendantSelectorName, String pseudoClass) {
		return new ElementClassSelector(descendantSelectorName, pseudoClass);
	}
	
	//Pseudo-Element Selector
	public final PseudoElementSelector createPseudoElementSelector(String selectorName, String value) {
		return new PseudoElementSelector(selectorName, value);
	}
	
	//Pseudo-Id Selector
	public final PseudoIdSelector createPseudoIdSelector(String idName, String value) {
		return new PseudoIdSelector(idName, value);
	}
}
