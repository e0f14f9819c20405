/*
 * Acts as a hidden placeholder that, when bound, asks the renderer context to navigate the include
 * to the URI in the element's file attribute. Every other method does nothing or reports zero
 * size.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.view.View;

import com.wellebex.mobile.dom.Element2;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 包含
 * 
 */
public class Include extends View implements UiComponent {

	protected Element2 element;

	public Include(Context context) {
		super(context);

	}


	// CHECKSTYLE:OFF
	@Override
	public void applyStyle() {
	}

	// CHECKSTYLE:ON

	@Override
	public void bindElement(Element2 element) {
		this.element = element;

		String uri = element.getAttribute("file");

		// Hidden before navigating, so the placeholder takes no space even when the file attribute
		// is empty or its URI is malformed.
		this.setVisibility(GONE);
		if (uri != null && uri.length() > 0) {
			try {
				this.element.owner.getRendererContext().includeNavigate(element, new URI(uri));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

		}

	}

	// CHECKSTYLE:OFF
	@Override
	public void destoryComponent() {
	}

	// CHECKSTYLE:ON

	@Override
	public Element2 getBindedElement() {
		return element;
	}

	@Override
	public int getRealHeight() {
		// A GONE view that draws nothing reports zero in both directions.
		return 0;
	}

	@Override
	public int getRealWidth() {
		return 0;
	}

	// CHECKSTYLE:OFF
	@Override
	public void initComponent(Context context) {

	}

	@Override
	public void releaseResouces() {
	}

	@Override
	public void unbindElement() {
	}

	@Override
	public void updateComponent() {
	}
	// CHECKSTYLE:ON
}
