/*
 * Dialog button handler that empties an input field: it clears the element's value attribute and
 * the EditText text, refocuses the field and closes the dialog.
 */
package com.wellebex.mobile.ui.plus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.wellebex.mobile.dom.Element2;

final class ClearInputClickListener implements DialogInterface.OnClickListener
{
	private final Element2 element;
	private final View view;
	ClearInputClickListener(Element2 el,View view) {
		this.element = el;
		this.view = view;
	}
		public final void onClick(DialogInterface dialog, int which)
		{
			// If either reference is null or the view is not an EditText, nothing happens and the
			// dialog stays open.
			if (this.element != null && this.view != null && (this.view instanceof EditText))
			{
				EditText input = (EditText)this.view;
				this.element.setAttribute("value", "");
				input.setText("");
				input.requestFocus();
				input.requestFocusFromTouch();
				dialog.dismiss();
			}
		}
	}
