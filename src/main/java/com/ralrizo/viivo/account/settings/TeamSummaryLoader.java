/*
 * Loads the team status text and whether the user is on a team, off the main thread, through
 * MetaClient. Success or failure is returned as a ResultOrException, so callers check the
 * exception field instead of catching. Each load registers a ForceLoadContentObserver on
 * Contract.URI_META_CLIENT, so a change notification at that URI starts a reload and delivers a
 * fresh result; a cancelled load unregisters it. The executor from the constructor is passed to
 * ResultOrExceptionLoader.
 */
package com.ralrizo.viivo.account.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.support.v4.content.Loader;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.persistence.Contract;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class TeamSummaryLoader extends ResultOrExceptionLoader<TeamSummaryLoader.TeamSummary, MetaClientException> {
    /**
     * An immutable pair of values; the fields are final and set only by the constructor.
     */
    public static class TeamSummary {
        public final String status;
        public final boolean isOnATeam;

        public TeamSummary(final String status, final boolean isOnATeam) {
            this.status = status;
            this.isOnATeam = isOnATeam;
        }
    }

    private final ContentObserver observer;
    private final MetaClient metaClient;

    @Inject public TeamSummaryLoader(
            Context context,
            ExecutorService executor,
            MetaClient metaClient
    ) {
        super(context, executor);
        this.metaClient = metaClient;
        // Created in the constructor because ForceLoadContentObserver makes a Handler on the
        // current thread, and its change callbacks run there.
        observer = new Loader.ForceLoadContentObserver();
    }

    @Override protected ResultOrException<TeamSummary, MetaClientException> loadInBackground() {
        // The false means only notifications for this exact URI trigger a reload, not ones for
        // URIs below it. The observer of an earlier load is taken off first, so it is on once.
        getContext().getContentResolver().unregisterContentObserver(observer);
        getContext().getContentResolver().registerContentObserver(Contract.URI_META_CLIENT, false, observer);
        ResultOrException<TeamSummary, MetaClientException> result;
        try {
            // Both calls must succeed; a ViivoException from either is wrapped in a
            // MetaClientException and returned as the result, not thrown.
            TeamSummary summary = new TeamSummary(metaClient.getTeamStatus(), metaClient.isInATeam());
            result = new ResultOrException<TeamSummary, MetaClientException>(summary);
        }
        catch (ViivoException e) {
            result = new ResultOrException<TeamSummary, MetaClientException>(new MetaClientException(e));
        }
        return result;
    }

    @Override protected void onCanceled(
            ResultOrException<TeamSummary, MetaClientException> data) {
        // Stops change notifications from restarting the cancelled load before the superclass
        // handles the cancellation.
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onCanceled(data);
    }

    @Override protected void onReset() {
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onReset();
    }
}
