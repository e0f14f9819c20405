/*
 * Static shortcuts for toasts and alert dialogs. The toast helpers differ only in where the text
 * comes from and how long it stays. Each showmsg overload resolves any resource ids through
 * context.getText and delegates onward until the last overload builds, configures and shows an
 * AlertDialog, which it returns already visible.
 */
package com.wellebex.mobile.hsbrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 对话框统一辅助查看
 */
public final class DialogHelper {

	public static final void showLongPrompt(Context context, CharSequence prompt) {
		Toast.makeText(context, prompt, Toast.LENGTH_LONG).show();
	}

	public static final void showLongPrompt(Context context, int id) {
		Toast.makeText(context, id, Toast.LENGTH_LONG).show();
	}

	public static final void showPrompt(Context context, CharSequence prompt) {
		Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
	}

	public static final void showPrompt(Context context, int id) {
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resolves all four ids to text; okListener ends up handling both buttons once the final
	 * overload runs.
	 */
	public static Dialog showmsg(Context context, int titleid, int msgid,
			int okbtnid, int cancelbtnid,
			DialogInterface.OnClickListener okListener, boolean cancelable) {
		return showmsg(context, context.getText(titleid),
				context.getText(msgid), context.getText(okbtnid),
				context.getText(cancelbtnid), okListener, cancelable);
	}

	public static Dialog showmsg(Context context, int titleid, int msgid,
			int cancelbtnid, DialogInterface.OnClickListener cancelListener,
			boolean cancelable) {
		return showmsg(context, context.getText(titleid),
				context.getText(msgid), context.getText(cancelbtnid),
				cancelListener, cancelable);
	}

	public static Dialog showmsg(Context context, int titleid, CharSequence msg,
			int okbtnid, int cancelbtnid,
			DialogInterface.OnClickListener okListener, boolean cancelable) {
		return showmsg(context, context.getText(titleid), msg,
				context.getText(okbtnid), context.getText(cancelbtnid),
				okListener, cancelable);
	}

	public static Dialog showmsg(Context context, int titleid,
			CharSequence msg, int cancelbtnid,
			DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		return showmsg(context, context.getText(titleid), msg,
				context.getText(cancelbtnid), cancelListener, cancelable);
	}

	public static Dialog showmsg(Context context, CharSequence title,
			int msgid, CharSequence okbtn, CharSequence cancelbtn,
			DialogInterface.OnClickListener okListener, boolean cancelable) {
		return showmsg(context, title, context.getText(msgid), okbtn,
				cancelbtn, okListener, cancelable);
	}

	/**
	 * Single-button form: the positive button gets the platform's OK text, and no negative label
	 * is passed.
	 */
	public static Dialog showmsg(Context context, CharSequence title,
			CharSequence msg, DialogInterface.OnClickListener cancelListener,
			boolean cancelable) {
		return showmsg(context, title, msg,
				context.getText(android.R.string.ok), null, cancelListener,
				cancelable);
	}

	/**
	 * The label named cancelbtn goes into the positive slot, with null as the negative label. The
	 * dialog therefore shows one button with this text, and the listener receives it as the
	 * positive button.
	 */
	public static Dialog showmsg(Context context, CharSequence title,
			CharSequence msg, CharSequence cancelbtn,
			DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		return showmsg(context, title, msg, cancelbtn, null, cancelListener,
				cancelable);
	}

	public static Dialog showmsg(Context context, CharSequence title,
			CharSequence msg, CharSequence okbtn, CharSequence cancelbtn,
			DialogInterface.OnClickListener clickListener, boolean cancelable) {
		// One listener serves both buttons and tells them apart by its which argument,
		// DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(okbtn, clickListener);
		// A null label, as passed by the single-button overloads, leaves the negative button out
		// of the dialog.
		builder.setNegativeButton(cancelbtn, clickListener);
		Dialog dialog = builder.create();
		// With cancelable false, neither the back key nor a touch outside dismisses the dialog, so
		// the user must press a button.
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

}
