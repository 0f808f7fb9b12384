package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.sync.MetaClientSyncTask;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

public class EmailVerificationModule {
    @Singleton
    EmailVerificationController provideEmailVerificationController(MetaClient metaClient,
                                                                   MetaClientSyncTask syncTask,
                                                                   Executor executor){
        return new EmailVerificationController(metaClient,syncTask, executor);
    }
}
