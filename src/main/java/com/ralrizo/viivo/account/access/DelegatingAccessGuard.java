package com.ralrizo.viivo.account.access;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Asks its guards in the order they were added; the first that refuses gives the intent. */
public class DelegatingAccessGuard implements AccessGuard {
    private final List<AccessGuard> guards = new ArrayList<>();

    public void add(AccessGuard guard) {
        guards.add(guard);
    }

    @Override
    public Intent checkAccessAllowed(Activity activity) {
        for (AccessGuard guard : guards) {
            Intent intent = guard.checkAccessAllowed(activity);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }
}
