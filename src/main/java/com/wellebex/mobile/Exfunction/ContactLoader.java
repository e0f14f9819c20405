/*
 * Fills activity.allContacts on a background thread with one "name\n" + phonePrefix + number entry
 * for each phone number of each visible contact, in display-name order. It then posts message 1 to
 * activity.handler so the UI thread can show the list.
 */
package com.wellebex.mobile.Exfunction;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.wellebex.mobile.tool.ResourceText;

final class ContactLoader implements Runnable {
	final ReadMultipleSMSActivity activity;

	ContactLoader(ReadMultipleSMSActivity activity) {
		this.activity = activity;
	};

	@Override
	public final void run() {
		Uri contactUri = Uri.parse("content://com.android.contacts/contacts");
		String[] projection = new String[] { "_id",
				"display_name",
				"photo_id" };
		StringBuilder selectionBuilder = new StringBuilder();
		selectionBuilder.append("in_visible_group" + " = '1'");
		String sortOrder = "display_name"
				+ " COLLATE LOCALIZED ASC";
		Cursor cur = activity.managedQuery(contactUri, projection,
				selectionBuilder.toString(), null, sortOrder);
		// These stay 0 if the cursor is null or closed, but in that case the loop below reads
		// nothing.
		int nameColumnIndex = 0;
		int idColumn = 0;
		if (cur != null) {
			if (!cur.isClosed()) {
				nameColumnIndex = cur
						.getColumnIndex("display_name");
				idColumn = cur.getColumnIndex("_id");
			}
		}
		String id = null;
		while (cur != null && !cur.isClosed()) {
			if (!cur.moveToNext())
				break;
			String name = cur.getString(nameColumnIndex);
			id = cur.getString(idColumn);
			if (id != null) {

				Uri phoneNumUri = Uri.parse("content://com.android.contacts/data/phones");
				StringBuilder selectionBuilder1 = new StringBuilder();
				// Each contact gets its own phone query, so a contact with two numbers yields two
				// entries.
				selectionBuilder1.append("contact_id = " + id);
				String sortOrder1 = null;
				Cursor cur_num = activity.managedQuery(phoneNumUri, null,
						selectionBuilder1.toString(), null, sortOrder1);
				while (cur_num != null) {

					if (cur_num.moveToNext()) {
						String phoneNumber = ResourceText
								.phoneNumberDeal(cur_num
										.getString(cur_num
												.getColumnIndex("data1")));
						// Numbers for which phoneNumberDeal returns null are left out.
						if (phoneNumber != null) {
							activity.allContacts.add(name + "\n"
									+ activity.phonePrefix + phoneNumber);
						}

					} else {
						break;
					}

				}
				if (cur_num != null)
					cur_num.close();
			}
		}
		if (cur != null) {
			cur.close();
		}
		// Sent even when nothing was loaded; the handler then shows the read-error dialog.
		Message msg = new Message();
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
}
