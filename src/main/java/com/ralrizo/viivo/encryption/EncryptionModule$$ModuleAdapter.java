package com.ralrizo.viivo.encryption;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * The adapter that Dagger's code generation makes for EncryptionModule, written out as the build
 * runs no annotation processing.
 */
public final class EncryptionModule$$ModuleAdapter extends ModuleAdapter<EncryptionModule> {
  private static final String[] INJECTS = { "members/com.ralrizo.viivo.encryption.EncryptionActivity", "members/com.ralrizo.viivo.encryption.EncryptionDestinationFragment", "members/com.ralrizo.viivo.encryption.EncryptionLoader", "members/com.ralrizo.viivo.contacts.AssetRecipients", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public EncryptionModule$$ModuleAdapter() {
    super(EncryptionModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, false /*library*/);
  }

  @Override public EncryptionModule newModule() {
    return new EncryptionModule();
  }

  @Override public void getBindings(BindingsGroup map, EncryptionModule module) {
  }
}
