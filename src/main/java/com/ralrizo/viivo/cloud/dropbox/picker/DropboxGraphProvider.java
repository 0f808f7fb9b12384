package com.ralrizo.viivo.cloud.dropbox.picker;

import dagger.ObjectGraph;

/** An activity that holds the Dropbox graph for its picker. */
public interface DropboxGraphProvider {
    ObjectGraph getDropboxGraph();
}
