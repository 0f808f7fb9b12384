package com.ralrizo.viivo;

/** The password that encrypts an archive, and the json that names its asset for decryption. */
public interface EncryptionInfo {
    String getPassword();

    String getJson();
}
