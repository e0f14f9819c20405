/*
 * Serves as a placeholder component for an element that must take no room: binding links it to the
 * element and sets it GONE, both sizes read as zero, and every other interface call does nothing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.View;
import com.wellebex.mobile.dom.Element2;

public class Hidden extends View implements UiComponent{

	protected Element2 element;
	
	public Hidden(Context context) {
		super(context);
	}

	public void applyStyle() {
	}

	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);
		this.setVisibility(GONE);
	}

	public void destoryComponent() {
	}

	public Element2 getBindedElement() {
		return element;
	}

	public int getRealHeight() {
		return 0;
	}

	public int getRealWidth() {
		return 0;
	}

	public void initComponent(Context context) {
		
	}

	public void releaseResouces() {
		
	}

	public void unbindElement() {
	}

	public void updateComponent() {
		
	}

}
