/*
 * Chooses how the user picks a file for decryption from OneDrive. It checks whether the OneDrive
 * app package is installed and records the result in analytics. When it is installed, the method
 * returns a decryption fragment, bound on older Android versions to an intent aimed at OneDrive.
 * When it is not, the method opens OneDrive's Play Store page and returns null, so callers must
 * handle a null fragment.
 */
package com.ralrizo.viivo.cloud.onedrive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.ralrizo.viivo.analytics.Analytics;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.cloud.DecryptionFragment;
import com.ralrizo.viivo.cloud.agnostic.AgnosticDecryptionFragment;
import com.ralrizo.viivo.cloud.agnostic.SystemFilePickerLauncher;

public class OneDriveDecryptionLauncher {

    public static DecryptionFragment getLaunchFragment(Context context) {
        AgnosticDecryptionFragment fragment = null;

        boolean oneDriveIsInstalled = oneDriveIsInstalled(context);

        ViivoApplication.get(context)
                .appGraph()
                .get(Analytics.class)
                .trackDecryptionOneDrive(oneDriveIsInstalled);

        if (oneDriveIsInstalled) {
            // From KitKat on, the default fragment is used without restricting it to OneDrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                fragment = AgnosticDecryptionFragment.newInstance();
            } else {
                // Limit the system file picker to OneDrive when it can handle it.
                Intent intent = SystemFilePickerLauncher.buildIntent();
                intent.setPackage("com.microsoft.skydrive");
                // resolveActivity returns null when OneDrive has no activity for this intent, and
                // then the unrestricted fragment is used.
                ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);

                if (info != null) {
                    fragment = AgnosticDecryptionFragment.newInstance(intent);
                } else {
                    fragment = AgnosticDecryptionFragment.newInstance();
                }
            }
        } else {
            // launch the play store
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.microsoft.skydrive"));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        return fragment;
    }

    private static boolean oneDriveIsInstalled(Context context) {
        boolean onedriveInstalled = false;

        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which leaves the
            // flag false.
            context.getPackageManager().getPackageInfo("com.microsoft.skydrive", 0);
            onedriveInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // don't need to process this
        }

        return onedriveInstalled;
    }
}
