/*
 * Declares the Dagger module that builds the EmailVerificationController for
 * EmailVerificationFragment. complete = false lets the controller's MetaClient, MetaClientSyncTask
 * and Executor come from other modules, and @Singleton makes the graph reuse one controller.
 */
package com.ralrizo.viivo.account;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.sync.MetaClientSyncTask;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module(complete = false, injects = { EmailVerificationFragment.class })
public class EmailVerificationModule {
    @Provides @Singleton
    EmailVerificationController provideEmailVerificationController(MetaClient metaClient,
                                                                   MetaClientSyncTask syncTask,
                                                                   Executor executor){
        return new EmailVerificationController(metaClient,syncTask, executor);
    }
}
