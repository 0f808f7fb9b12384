/*
 * Builds the navigation drawer model from the user's name, email and notifications, all read
 * through MetaClient. It keeps the loader live by watching the MetaClient content URI. After each
 * successful load a ForceLoadContentObserver is registered again, so a change notified on that URI
 * forces a fresh load. Cancel and reset unregister the observer.
 */
package com.ralrizo.viivo.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.support.v4.content.Loader;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ResultOrExceptionLoader;
import com.ralrizo.viivo.home.NavDrawerModel;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.Notification;
import com.ralrizo.viivo.metaclient.ViivoException;
import com.ralrizo.viivo.persistence.Contract;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class NavDrawerModelLoader
    extends ResultOrExceptionLoader<NavDrawerModel, MetaClientException> {

  private final MetaClient metaClient;
  /**
   * A single observer instance is reused across loads, so each unregister call matches the earlier
   * registration.
   */
  private final ContentObserver observer;

  @Inject
  public NavDrawerModelLoader(
      Context context,
      ExecutorService executor,
      MetaClient metaClient
  ) {
    super(context, executor);
    this.metaClient = metaClient;
    observer = new Loader.ForceLoadContentObserver();
  }

  @Override
  protected ResultOrException<NavDrawerModel, MetaClientException> loadInBackground() {
    String name = metaClient.getUserName();
    String email = metaClient.getUserEmail();
    Notification[] notifications;
    try {
      // Only the notifications call is guarded. A ViivoException here returns before the observer
      // is touched, so a failed load does not register it.
      notifications = metaClient.getNotifications();
    } catch (ViivoException e) {
      return new ResultOrException<>(new MetaClientException(e));
    }
    // Unregistering first keeps the observer from being registered twice when loads repeat; the
    // false argument means only the exact URI triggers it, not its descendants.
    getContext().getContentResolver().unregisterContentObserver(observer);
    getContext().getContentResolver().registerContentObserver(Contract.URI_META_CLIENT, false, observer);
    return new ResultOrException<>(new NavDrawerModel(name, email, notifications));
  }

  @Override
  protected void onCanceled(ResultOrException<NavDrawerModel, MetaClientException> data) {
    // Stops the observer so that a cancelled loader is not forced to load again by a later change.
    getContext().getContentResolver().unregisterContentObserver(observer);
    super.onCanceled(data);
  }

  @Override
  protected void onReset() {
    getContext().getContentResolver().unregisterContentObserver(observer);
    super.onReset();
  }
}
