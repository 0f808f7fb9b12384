/*
 * Shows the signed-in user's name, email and a count of waiting notifications in the nav drawer,
 * and opens the notifications, settings, help and about screens on tap. onCreateView inflates and
 * wires the views. onActivityCreated then starts one loader, and its NavDrawerModel result fills
 * the three text views in onLoadFinished. A failed load is handed to Navigator and leaves the
 * texts as they were.
 */
package com.ralrizo.viivo.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrizo.viivo.R;
import com.ralrizo.viivo.account.settings.SettingsActivity;
import com.ralrizo.viivo.app.AboutActivity;
import com.ralrizo.viivo.app.HelpActivity;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.loaders.NavDrawerModelLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.notification.NotificationActivity;

/** The nav drawer: the user, and the way to the notifications waiting, settings, help and about. */
public class NavDrawerFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<ResultOrException<NavDrawerModel, MetaClientException>> {
    /**
     * Scoped to this fragment's own LoaderManager, so it does not clash with loader ids used by
     * the host activity.
     */
    private static final int LOADER_ID = 0;

    private TextView nameText;
    private TextView emailText;
    private TextView notificationsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_drawer, container, false);
        nameText = view.findViewById(R.id.nav_name);
        emailText = view.findViewById(R.id.nav_email);
        notificationsText = view.findViewById(R.id.nav_notifications);
        // Each intent is built once, when the view is created, and reused for every tap.
        open(view, R.id.nav_notifications, NotificationActivity.newIntent(getActivity()));
        open(view, R.id.nav_settings, SettingsActivity.newIntent(getActivity()));
        open(view, R.id.nav_help, HelpActivity.newIntent(getActivity()));
        open(view, R.id.nav_about, AboutActivity.newIntent(getActivity()));
        return view;
    }

    /**
     * Makes the view with the given id start the given activity when clicked; the layout must
     * contain that id, or setting the listener fails with a NullPointerException.
     */
    private void open(View view, int id, final Intent intent) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader already registered under this id, such as after a
        // configuration change, and delivers its last result again instead of loading anew.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader<ResultOrException<NavDrawerModel, MetaClientException>> onCreateLoader(int id, Bundle args) {
        return ViivoApplication.get(getActivity()).appGraph().get(NavDrawerModelLoader.class);
    }

    @Override
    public void onLoadFinished(Loader<ResultOrException<NavDrawerModel, MetaClientException>> loader,
                               ResultOrException<NavDrawerModel, MetaClientException> data) {
        // On error only the exception is reported; the text views keep their previous content.
        if (data.exception != null) {
            Navigator.handleException(getActivity(), data.exception);
            return;
        }
        nameText.setText(data.result.name);
        emailText.setText(data.result.email);
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // So 1 notification uses the "one" form, and 3 use the "other" form with 3 filled in.
        notificationsText.setText(getResources().getQuantityString(R.plurals.notifications,
                data.result.notifications.length, data.result.notifications.length));
    }

    @Override
    public void onLoaderReset(Loader<ResultOrException<NavDrawerModel, MetaClientException>> loader) {
    }
}
