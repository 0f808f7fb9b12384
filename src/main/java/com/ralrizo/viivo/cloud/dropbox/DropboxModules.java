/*
 * Builds the module list for the Dropbox graph: always DropboxModule, with testModule appended
 * after it when that field is set.
 */
package com.ralrizo.viivo.cloud.dropbox;

public class DropboxModules {
    private DropboxModules() {
    }

    /**
     * Extra module added alongside {@link DropboxModule} when set.
     */
    public static Object testModule;

    public static Object[] list() {
        if (testModule == null) {
            return new Object[] { new DropboxModule() };
        } else {
            return new Object[] { new DropboxModule(), testModule };
        }
    }
}
