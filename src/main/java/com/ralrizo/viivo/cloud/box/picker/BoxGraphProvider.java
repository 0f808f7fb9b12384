/*
 * Lets the host activity supply the graph that injects the picker.
 */
package com.ralrizo.viivo.cloud.box.picker;

import dagger.ObjectGraph;

public interface BoxGraphProvider {

    ObjectGraph getBoxGraph();

}
