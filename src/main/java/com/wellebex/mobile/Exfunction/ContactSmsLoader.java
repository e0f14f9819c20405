/*
 * Loads the device's visible contacts and their phone numbers into the activity's allContacts
 * list, then signals the activity's handler that loading is done. It first queries the contacts
 * provider for contacts in visible groups, ordered by display name. For each contact with an id it
 * runs a second query for that contact's phone rows and adds one "name\nprefix+number" entry per
 * number that ResourceText.phoneNumberDeal accepts. Both cursors are closed once read, and a
 * message with what = 1 is posted last; SmsHandler handles that code.
 */
package com.wellebex.mobile.Exfunction;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.wellebex.mobile.tool.ResourceText;

final class ContactSmsLoader implements Runnable
{
    /**
     * Source of managedQuery, the allContacts list being filled, the phonePrefix put before each
     * number, and the handler that is told when loading ends.
     */
    final ReadSMSActivity activity;

    ContactSmsLoader(ReadSMSActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        Uri contactsUri = Uri.parse("content://com.android.contacts/contacts");
        String[] projection = { "_id", "display_name", "photo_id" };
        // Builds the string "1", so the selection reads in_visible_group = '1' and only contacts
        // in visible groups are returned.
        String visibleFlag = 1 + "";
        Cursor contactCursor = activity.managedQuery(contactsUri, projection,
                "in_visible_group = '" + visibleFlag + "'", null,
                "display_name COLLATE LOCALIZED ASC");
        // These stay 0 only when the cursor is null or closed, and in that case the loop below
        // never reads them.
        int idColumn = 0;
        int nameColumn = 0;
        if (contactCursor != null && !contactCursor.isClosed())
        {
            nameColumn = contactCursor.getColumnIndex("display_name");
            idColumn = contactCursor.getColumnIndex("_id");
        }
        // The closed check runs again on every pass, so the loop also stops if the cursor is
        // closed while rows remain.
        while ((contactCursor != null) && (!contactCursor.isClosed())
                && (contactCursor.moveToNext()))
        {
            String displayName = contactCursor.getString(nameColumn);
            String contactId = contactCursor.getString(idColumn);
            // Rows with no id are skipped because the phone query needs an id. A null name still
            // gets through and becomes the text "null" via String.valueOf.
            if (contactId != null)
            {
                Uri phonesUri = Uri
                        .parse("content://com.android.contacts/data/phones");
                // A null projection returns every column, so the number's column index is looked
                // up by name on each row.
                String[] phoneProjection = null;
                String selection = "contact_id = " + contactId;
                Cursor phoneCursor = activity.managedQuery(phonesUri,
                        phoneProjection, selection, null, null);
                while ((phoneCursor != null) && (phoneCursor.moveToNext()))
                {
                    int dataColumn = phoneCursor
                            .getColumnIndex("data1");
                    String phoneNumber = phoneCursor.getString(dataColumn);
                    phoneNumber = ResourceText.phoneNumberDeal(phoneNumber);
                    // Numbers rejected by phoneNumberDeal (null result) are dropped. A contact
                    // with two numbers yields two entries, e.g. "Ann\n+111" and "Ann\n+222" when
                    // the prefix is "+".
                    if (phoneNumber != null)
                        activity.allContacts.add(new StringBuilder(String.valueOf(displayName))
                                .append("\n").append(
                                        activity.phonePrefix).append(phoneNumber)
                                .toString());
                }
                if (phoneCursor != null)
                {
                    phoneCursor.close();
                }
            }
        }
        if (contactCursor != null)
        {
            contactCursor.close();
        }
        // Tell the handler that loading has finished
        Message message = new Message();
        // 1 is the only code SmsHandler acts on: it dismisses the progress dialog and refreshes
        // the list.
        message.what = 1;
        activity.handler.sendMessage(message);
    }
}
