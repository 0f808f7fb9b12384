/*
 * Stand-in for the Android chips library (see RecipientEntry): one chosen recipient.
 */
package com.android.ex.chips.recipientchip;

import com.android.ex.chips.RecipientEntry;

public interface DrawableRecipientChip {
    RecipientEntry getEntry();
}
