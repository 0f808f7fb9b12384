package com.ralrizo.viivo.encryption;

/** The modules that the encryption screens add to the application graph. */
public final class EncryptionModules {
    private EncryptionModules() {
    }

    public static Object[] list() {
        return new Object[]{new EncryptionModule()};
    }
}
