/*
 * Stand-in for the Android chips library (see RecipientEntry): suggests the email addresses of the
 * device's contacts, as "Name <address>".
 */
package com.android.ex.chips;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseRecipientAdapter extends ArrayAdapter<String> {
    public static final int QUERY_TYPE_EMAIL = 0;

    public BaseRecipientAdapter(int queryType, Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line, contacts(context));
    }

    /** Keeps to the contacts on the device, which are all that this adapter offers. */
    public void setShowMobileOnly(boolean showMobileOnly) {
    }

    private static List<String> contacts(Context context) {
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0) + " <" + cursor.getString(1) + ">");
            }
        } catch (SecurityException e) {
            // no permission to read contacts: no suggestions
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
