/*
 * Routes every click from the custom keyboard into the owning PasswordEdit. The three control
 * buttons (sysinput, cancel, finish) are matched by identity. Tagged keys delete, insert a space,
 * toggle shift or switch pads, and any other Button inserts its own label at the cursor. All
 * editing goes through the field's Editable and its selection. Pad switching changes which of the
 * three key pads is a child of rootview, and shift rewrites the labels of the letter buttons held
 * in PasswordEdit.abc.
 */
package com.wellebex.mobile.passkeyboard;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bank.nanhairuralcommercial.mobile.R;

final class KeyboardClickListener implements View.OnClickListener {

	/**
	 * The field whose text, selection, keyboard views and panel state this one listener, shared by
	 * every key, reads and changes.
	 */
	final PasswordEdit passwordEdit;
	
	KeyboardClickListener(PasswordEdit passwordEdit){
		this.passwordEdit = passwordEdit;
	}
	
	@Override
	public final void onClick(View view) {
		Object tag = view.getTag();
		// The identity checks run before the tag check, so the three control buttons are handled
		// here whatever tag they carry.
		if(view == passwordEdit.sysinput){
			passwordEdit.onCloseKeyBoardPanel();
			// The popup is closed first, then the system input method is asked to show for this
			// same field.
			InputMethodManager imm = (InputMethodManager)((PasswordEdit) passwordEdit).context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput((EditText)passwordEdit, 0);
		}else if(view == passwordEdit.cancel){
			// Cancel clears all entered text before closing, while finish closes and keeps the
			// text.
			Editable editable = passwordEdit.getEditableText();
			editable.clear();
			passwordEdit.onCloseKeyBoardPanel();
		}else if(view == passwordEdit.finish){
			passwordEdit.onCloseKeyBoardPanel();
		}else if(tag != null){
			if ("delete".equals(tag)) {
				Editable editable = passwordEdit.getEditableText();
				// Only the character just before the selection start is removed, and nothing is
				// removed when start is 0. Example: with "abc" and the cursor at 2, replace(1, 2,
				// "") leaves "ac".
				int start = passwordEdit.getSelectionStart();
				if (start > 0) {
					editable.replace(start - 1, start, "");
				}
			}else if("space".equals(tag)){
				int start = passwordEdit.getSelectionStart();
				int end = passwordEdit.getSelectionEnd();
				Editable editable = passwordEdit.getEditableText();
				// A selection is replaced by one space. Otherwise the space is inserted at the
				// cursor, or appended when start is at the end or negative. Example: with "ab" and
				// the cursor at 2, start equals length, so the space is appended.
				if(end > start) {
					editable = editable.replace(start, end, " ");
				} else {
					if (start >= 0 && start < editable.length()) {
						editable = editable.insert(start, " ");
					} else {
						editable = editable.append(" ");
					}
				}
			}else if("shiftoff".equals(tag)){
				// This branch relies on createKeyBoardView having filled every slot of abc. The
				// tag is then flipped, so the next click takes the opposite branch.
				for(int i=0; i<passwordEdit.abc.length; i++){
					passwordEdit.abc[i].setText(passwordEdit.abc[i].getText().toString().toUpperCase());
				}
				((LinearLayout)view).getChildAt(0).setBackgroundResource(R.drawable.keyboard_shifton);
				((LinearLayout)view).setTag("shifton");
				
				return;
			}else if("shifton".equals(tag)){
				for(int i=0; i<passwordEdit.abc.length; i++){
					passwordEdit.abc[i].setText(passwordEdit.abc[i].getText().toString().toLowerCase());
				}
				((LinearLayout)view).getChildAt(0).setBackgroundResource(R.drawable.keyboard_shiftoff);
				((LinearLayout)view).setTag("shiftoff");
				
				return;
			}
			else if("abc".equals(tag)){
				// A pad is switched in only while it is detached. The other two pads are removed,
				// and the target is then appended after rootview's own children, so at most one
				// pad is attached at a time.
				if(passwordEdit.abckeyboard != null && passwordEdit.abckeyboard.getParent() == null){
					if(passwordEdit.numkeyboard != null && passwordEdit.numkeyboard.getParent() != null) {
						passwordEdit.rootview.removeView(passwordEdit.numkeyboard);
					}
					if(passwordEdit.symbolkeyboard != null && passwordEdit.symbolkeyboard.getParent() != null) {
						passwordEdit.rootview.removeView(passwordEdit.symbolkeyboard);
					}
					
					passwordEdit.rootview.addView(passwordEdit.abckeyboard);
				}
			}else if("123".equals(tag)){
				if(passwordEdit.numkeyboard != null && passwordEdit.numkeyboard.getParent() == null) {
					if(passwordEdit.abckeyboard != null && passwordEdit.abckeyboard.getParent() != null)  {
						passwordEdit.rootview.removeView(passwordEdit.abckeyboard);
					}
					if(passwordEdit.symbolkeyboard != null && passwordEdit.symbolkeyboard.getParent() != null)  {
						passwordEdit.rootview.removeView(passwordEdit.symbolkeyboard);
					}
					
					passwordEdit.rootview.addView(passwordEdit.numkeyboard);
				}
			}else if("#+=".equals(tag)){
				if(passwordEdit.symbolkeyboard != null && passwordEdit.symbolkeyboard.getParent() == null) {
					if(passwordEdit.numkeyboard != null && passwordEdit.numkeyboard.getParent() != null)  {
						passwordEdit.rootview.removeView(passwordEdit.numkeyboard);
					}
					if(passwordEdit.abckeyboard != null && passwordEdit.abckeyboard.getParent() != null)  {
						passwordEdit.rootview.removeView(passwordEdit.abckeyboard);
					}
					
					passwordEdit.rootview.addView(passwordEdit.symbolkeyboard);
				}
			}
		}else if (view instanceof Button) {
			// Digit, letter and symbol keys insert their current label, so shuffled labels and
			// shift case flow straight into the text. They follow the same replace, insert or
			// append rule as space.
			int start = passwordEdit.getSelectionStart();
			int end = passwordEdit.getSelectionEnd();
			String content = ((Button)view).getText().toString();
			Editable editable = passwordEdit.getEditableText();
			if(end > start) {
				editable = editable.replace(start, end, content);
			} else {
				if (start >= 0 && start < editable.length()) {
					editable = editable.insert(start, content);
				} else {
					editable = editable.append(content);
				}
			}
		}
		
	}

}
