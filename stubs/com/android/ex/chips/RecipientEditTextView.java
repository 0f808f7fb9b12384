/*
 * Stand-in for the Android chips library (see RecipientEntry): a comma-separated list of
 * recipients, each "Name <address>" or a bare address.
 */
package com.android.ex.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.android.ex.chips.recipientchip.DrawableRecipientChip;

import java.util.ArrayList;
import java.util.List;

public class RecipientEditTextView extends MultiAutoCompleteTextView {
    private boolean dismissOnSelect;

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is only stored; nothing reads it, unlike the chips library, where it decides
     * whether the drop-down closes after a pick.
     */
    public void dismissDropDownOnItemSelected(boolean dismiss) {
        dismissOnSelect = dismiss;
    }

    public DrawableRecipientChip[] getSortedRecipients() {
        List<DrawableRecipientChip> chips = new ArrayList<>();
        for (String part : getText().toString().split(",")) {
            String text = part.trim();
            if (text.isEmpty()) {
                continue;
            }
            int open = text.indexOf('<');
            final RecipientEntry entry = open >= 0 && text.endsWith(">")
                    ? new RecipientEntry(text.substring(0, open).trim(), text.substring(open + 1, text.length() - 1).trim())
                    : new RecipientEntry(text, text);
            chips.add(new DrawableRecipientChip() {
                @Override
                public RecipientEntry getEntry() {
                    return entry;
                }
            });
        }
        return chips.toArray(new DrawableRecipientChip[0]);
    }
}
