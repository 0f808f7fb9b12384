/*
 * Counts a Dropbox communication error in Stats, keyed by the exception message; errors without a
 * message are not counted.
 */
package com.ralrizo.viivo.cloud.dropbox;

import com.dropbox.client2.exception.DropboxException;
import com.ralrizo.viivo.metaclient.Stats;

public class DropboxStatsRecorder {

    public void onCommunicationError(DropboxException e) {
        String error = e.getMessage();
        if (error != null) {
            Stats stats = new Stats();
            stats.incrementDropboxError(error);
        }
    }
}
