/*
 * Immutable description of one place encrypted files can go: the app package, the label and icon
 * shown in the list, and an optional intent that obtains the target asset. When that intent is
 * null, the user names the asset instead.
 */
package com.ralrizo.viivo.encryption;

import android.content.Intent;
import android.graphics.drawable.Drawable;

class EncryptionDestination {
        final String packageName;
        final String label;
        final Drawable icon;
        final Intent intentToGetAsset;

        EncryptionDestination(String packageName, String label, Drawable icon) {
            this(packageName, label, icon, null);
        }

        EncryptionDestination(String packageName, String label, Drawable icon, Intent intentToGetAsset) {
            this.packageName = packageName;
            this.label = label;
            this.icon = icon;
            this.intentToGetAsset = intentToGetAsset;
        }
    }
