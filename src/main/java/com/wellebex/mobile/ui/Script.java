/*
 * Holds a place in the view tree for an element without showing anything. Binding registers this
 * view with the element and sets it to GONE so it takes no layout space. It reports a size of
 * zero, and its other lifecycle calls do nothing.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element2;

public class Script  extends View implements UiComponent {
		
	protected Element2 element;
	
	public Script(Context context){
		super(context);
	}
	
	@Override
	public void applyStyle() {

	}	

	@Override
	public void releaseResouces() {

	}
	
	@Override
	public void bindElement(Element2 element) {
		this.element = element;
		this.element.bindView(this);	
		this.setVisibility(View.GONE);
	}

	@Override
	public void updateComponent() {

	}

	@Override
	public int getRealHeight() {
		return 0;
	}


	@Override
	public int getRealWidth() {
		return 0;
	}


	@Override
	public void initComponent(Context context) {
	}


	@Override
	public void destoryComponent() {
	}

	@Override
	public Element2 getBindedElement() {
		return null;
	}

	@Override
	public void unbindElement() {
		
	}
}
