/*
 * Builds a display name from Build.MANUFACTURER and the model passed in, adding the maker only
 * where the model lacks it.
 */
package com.ralrizo.viivo;

import android.content.Context;
import android.os.Build;

import com.ralrizo.viivo.metaclient.MetaClientImpl;

/** Makes the name that the server shows for this device from its maker and model. */
public class DeviceNameParser {
    private final Context context;
    private final MetaClientImpl client;

    public DeviceNameParser(Context context, MetaClientImpl client) {
        this.context = context;
        this.client = client;
    }

    public String getDeviceName(String model) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String name = model == null ? "" : model;
        // The maker is put in front only when the model does not already start with it, ignoring
        // case: maker "abc" and model "x1" give "Abc x1", while model "ABC x1" stays as it is.
        if (!maker.isEmpty() && !name.toLowerCase().startsWith(maker.toLowerCase())) {
            name = maker + " " + name;
        }
        // Only the first character is raised; a null or empty model with no maker yields "".
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
