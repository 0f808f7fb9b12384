/*
 * Runs three steps in a fixed order, with its dependencies supplied by injection. Nothing is
 * caught, so if one step throws, the steps after it are skipped.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.persistence.MetaClientStorage;

import javax.inject.Inject;

/** Signs out: forgets the session, the saved client state and the remembered password. */
public class LogoutTask {
    private final MetaClient metaClient;
    private final MetaClientStorage metaClientStorage;
    private final RememberPasswordController rememberPasswordController;

    @Inject
    public LogoutTask(MetaClient metaClient, MetaClientStorage metaClientStorage,
                      RememberPasswordController rememberPasswordController) {
        this.metaClient = metaClient;
        this.metaClientStorage = metaClientStorage;
        this.rememberPasswordController = rememberPasswordController;
    }

    public void execute() {
        metaClient.logout();
        metaClientStorage.delete();
        rememberPasswordController.delete();
    }
}
