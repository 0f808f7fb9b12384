package com.ralrizo.viivo;

import android.app.Activity;

import com.ralrizo.viivo.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host: the launcher activity of the manifest through the
 * real ViivoApplication, following the screens that it opens, and prints the texts each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (activity != null) {
            final Activity shown = activity;
            Screens.until(() -> true);
            Thread.sleep(200);
            Screens.until(() -> true);
            System.out.println("== " + shown.getClass().getSimpleName());
            for (String text : Screens.texts(shown)) {
                System.out.println(text);
            }
            activity = org.robolectric.Shadows.shadowOf(shown).peekNextStartedActivity() == null ? null : Screens.next(shown);
        }
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }
}
