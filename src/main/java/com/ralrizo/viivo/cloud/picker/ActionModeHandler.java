package com.ralrizo.viivo.cloud.picker;

import javax.inject.Inject;

/**
 * The picker's choice of a folder, in folder mode: the activity that hosts the picker hears it
 * through OnFolderChosenListener.
 */
public class ActionModeHandler {

    public interface OnFolderChosenListener {
        void onFolderChosen(ItemReference folder);
    }

    @Inject
    public ActionModeHandler() {
    }

    public void chooseFolder(Object host, ItemReference folder) {
        ((OnFolderChosenListener) host).onFolderChosen(folder);
    }
}
