package com.ralrizo.viivo.encryption;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/** The destinations of encrypted files: Dropbox, Google Drive, Box, and the apps on the device that take a shared file. */
public class EncryptionDestinationLoader extends ResultOrExceptionLoader<List<EncryptionDestination>, Exception> {
    private final PackageManager packageManager;
    private final String ownPackage;

    @Inject
    public EncryptionDestinationLoader(Context context, ExecutorService executor) {
        super(context, executor);
        this.packageManager = context.getPackageManager();
        this.ownPackage = context.getPackageName();
    }

    @Override
    protected ResultOrException<List<EncryptionDestination>, Exception> loadInBackground() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/viivo");
        List<EncryptionDestination> destinations = new ArrayList<>();
        destinations.add(new EncryptionDestination(null, getContext().getString(R.string.dropbox),
                getContext().getResources().getDrawable(R.drawable.ic_dropbox),
                TightlyIntegratedServiceEncryptionActivity.newDropboxIntent(getContext())));
        destinations.add(new EncryptionDestination(null, getContext().getString(R.string.gdrive),
                getContext().getResources().getDrawable(R.drawable.ic_gdrive),
                TightlyIntegratedServiceEncryptionActivity.newGDriveIntent(getContext())));
        destinations.add(new EncryptionDestination(null, getContext().getString(R.string.box),
                getContext().getResources().getDrawable(R.drawable.ic_box),
                TightlyIntegratedServiceEncryptionActivity.newBoxIntent(getContext())));
        for (ResolveInfo info : packageManager.queryIntentActivities(share, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(ownPackage)) {
                destinations.add(new EncryptionDestination(packageName,
                        info.loadLabel(packageManager).toString(), info.loadIcon(packageManager)));
            }
        }
        return new ResultOrException<>(destinations);
    }
}
