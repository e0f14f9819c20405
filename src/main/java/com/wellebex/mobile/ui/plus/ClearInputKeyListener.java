/*
 * Key handler for a dialog that treats Back like ClearInputClickListener's button. It clears the
 * element's value attribute and the EditText, refocuses the field and closes the dialog.
 */
package com.wellebex.mobile.ui.plus;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.wellebex.mobile.dom.Element2;

final class ClearInputKeyListener implements DialogInterface.OnKeyListener
{
	private final Element2 element;
	private final View view;
	ClearInputKeyListener(Element2 el,View view) {
		this.element = el;
		this.view = view;
	}
	public final boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event)
	{
		// Key code 4 is KeyEvent.KEYCODE_BACK. The event's action is not checked, so this branch
		// runs on any Back event the dialog passes here, down or up.
		if ((keyCode == 4) && (this.element != null) && (this.view != null) && ((this.view instanceof EditText)))
		{
			EditText input = (EditText)this.view;
			this.element.setAttribute("value", "");
			input.setText("");
			input.requestFocus();
			input.requestFocusFromTouch();
			dialog.dismiss();
			return true;
		}
		// Only a handled Back is consumed; other keys reach the dialog's own handling.
		return false;
	}
}
