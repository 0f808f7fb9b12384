/*
 * Runs metaClient.setTeam on the given executor through ExecutorServiceLoader. The team id travels
 * in a Bundle made by getBundle and is read back by setArgs. setArgs must be called before the
 * loader starts, or the null check in loadInBackground fails.
 */
package com.ralrizo.viivo.account.settings;

import android.content.Context;
import android.os.Bundle;

import com.google.common.base.Preconditions;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ExecutorServiceLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

/** Joins the team with the given id. Yields null on success, else the exception. */
public class SetTeamLoader extends ExecutorServiceLoader<MetaClientException> {

    private static final String TEAM_ID_KEY = "team_id_key";
    private final MetaClient metaClient;
    private String teamId;

    @Inject
    public SetTeamLoader(Context context, ExecutorService executor, MetaClient metaClient) {
        super(context, executor);
        this.metaClient = metaClient;
    }

    public static Bundle getBundle(String teamId) {
        Bundle args = new Bundle();
        args.putString(TEAM_ID_KEY, teamId);
        return args;
    }

    public void setArgs(Bundle args) {
        teamId = args.getString(TEAM_ID_KEY);
    }

    @Override
    protected MetaClientException loadInBackground() {
        Preconditions.checkNotNull(teamId);
        try {
            // The true flag is passed to setTeam as is. A ViivoException is wrapped in a
            // MetaClientException and returned rather than thrown, so the error reaches the
            // callbacks as the load result.
            metaClient.setTeam(teamId, true);
        } catch (ViivoException e) {
            return new MetaClientException(e);
        }
        return null;
    }
}
