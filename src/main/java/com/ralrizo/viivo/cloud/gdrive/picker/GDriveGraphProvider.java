package com.ralrizo.viivo.cloud.gdrive.picker;

import dagger.ObjectGraph;

/**
 * Lets the picker fragment fetch its Drive object graph from its activity.
 */
public interface GDriveGraphProvider {
    ObjectGraph getDriveGraph();
}
