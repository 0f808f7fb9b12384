package com.ralrizo.viivo.encryption;

import com.ralrizo.viivo.contacts.AssetRecipients;

import dagger.Module;

/** The encryption screens' graph: what EncryptionActivity and its fragments take from it. */
@Module(complete = false, injects = {EncryptionActivity.class, EncryptionDestinationFragment.class,
        EncryptionLoader.class, AssetRecipients.class})
public class EncryptionModule {
}
