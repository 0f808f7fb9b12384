package com.ralrizo.viivo.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ralrizo.viivo.app.ViivoApplication;
import com.squareup.otto.Bus;

import java.util.Locale;

import javax.inject.Inject;

/**
 * An alert {@link DialogFragment}.
 */
public class GenericAlertDialog extends DialogFragment {
    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_EVENT = "arg_event";

    @Inject Bus bus;

    /** An {@link OkClickedEvent} is posted when the OK button is pressed */
    public static class OkClickedEvent {}

    /**
     * For simple {@link GenericAlertDialog}s that don't need to do anything besides show a message and be dismissed
     * by clicking the 'OK' button.
     * @param message The message to show.
     * @return A {@link GenericAlertDialog} with the provided message.
     */
    public static GenericAlertDialog newInstance(String message) {
        return newInstance(message, null);
    }

    /**
     * More complicated {@link GenericAlertDialog}s that must do something when the 'OK' button is pressed can use this.
     * An instance of the provided event type will be posted on the otto {@link Bus} when the 'OK' button is clicked.
     * @param message The message to show.
     * @param eventToFire The event to fire.
     * @return A {@link GenericAlertDialog} with the provided message.
     */
    public static GenericAlertDialog newInstance(String message, Class<? extends OkClickedEvent> eventToFire) {
        GenericAlertDialog f = new GenericAlertDialog();

        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putSerializable(ARG_EVENT, eventToFire);
        f.setArguments(args);
        f.setCancelable(false);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViivoApplication.get(getActivity()).inject(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getArguments().getString(ARG_MESSAGE));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                @SuppressWarnings("unchecked")
                Class<OkClickedEvent> eventToFire = (Class<OkClickedEvent>) getArguments().getSerializable(ARG_EVENT);
                if (eventToFire != null) {
                    try {
                        bus.post(eventToFire.newInstance());
                    } catch (IllegalAccessException e) {
                        String errorText = "Event types must have a public, no argument constructor. The provided " +
                                "event type <%s> does not have one.";
                        throw new IllegalArgumentException(String.format(Locale.US, errorText, eventToFire.getName()));
                    } catch (java.lang.InstantiationException e) {
                        String errorText = "Event types must have a public, no argument constructor. The provided " +
                                "event type <%s> does not have one.";
                        throw new IllegalArgumentException(String.format(Locale.US, errorText, eventToFire.getName()));
                    }
                }
            }
        });
        return builder.create();
    }
}
