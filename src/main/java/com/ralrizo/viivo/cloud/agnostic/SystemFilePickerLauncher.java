/*
 * Builds the system content-picker intent, which allows any MIME type but only items that can be
 * opened as streams.
 */
package com.ralrizo.viivo.cloud.agnostic;

import android.content.Intent;

/** The system's file picker. */
public final class SystemFilePickerLauncher {
    private SystemFilePickerLauncher() {
    }

    public static Intent buildIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
    }
}
