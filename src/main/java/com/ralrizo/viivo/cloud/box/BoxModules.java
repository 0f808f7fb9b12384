package com.ralrizo.viivo.cloud.box;

import com.ralrizo.viivo.cloud.box.picker.BoxPickerModule;

/** The modules that extend the application graph for Box screens. */
public class BoxModules {
    private BoxModules() {
    }

    public static Object[] list() {
        return new Object[] {
                new BoxPickerModule("YOUR_BOX_CLIENT_ID", "YOUR_BOX_CLIENT_SECRET", "YOUR_BOX_REDIRECT_URL", false),
                new BoxModule()
        };
    }
}
