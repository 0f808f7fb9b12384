/*
 * Builds the module list used to extend the application graph for Drive screens; a non-null
 * testModule is appended after the two standard modules.
 */
package com.ralrizo.viivo.cloud.gdrive;

import com.ralrizo.viivo.cloud.gdrive.picker.GDrivePickerModule;

public class GDriveModules {

    /**
     * Null unless set from outside; read on each list() call.
     */
    public static Object testModule;

    private GDriveModules() {

    }

    public static Object[] list() {
        if ( testModule == null ) {
            return new Object[]{
                    new GDrivePickerModule(),
                    new GDriveModule(),
            };
        } else {
            return new Object[]{
                    new GDrivePickerModule(),
                    new GDriveModule(),
                    testModule
            };
        }
    }
}
