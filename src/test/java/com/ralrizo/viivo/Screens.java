package com.ralrizo.viivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ralrizo.viivo.metaclient.MetaClientLibJNI;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: the server store in a folder, waiting for background loads, screens and texts. */
public final class Screens {
    private Screens() {
    }

    /** Points the MetaClient at a store in this folder. */
    public static void useServer(File folder) {
        System.setProperty("metaclient.prefix", folder.toURI().toString());
    }

    /** The server side: a change to the store in this folder, such as a mail link followed. */
    public interface StoreEdit {
        void edit(JSONObject store) throws Exception;
    }

    /** The server store in this folder, read while the client stand-in is not writing it. */
    public static JSONObject store(File folder) throws Exception {
        synchronized (MetaClientLibJNI.class) {
            return new JSONObject(new String(Files.readAllBytes(new File(folder, "store.json").toPath()), StandardCharsets.UTF_8));
        }
    }

    public static void editStore(File folder, StoreEdit edit) throws Exception {
        synchronized (MetaClientLibJNI.class) {
            JSONObject store = store(folder);
            edit.edit(store);
            Files.write(new File(folder, "store.json").toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the condition holds, letting background loads finish. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out waiting");
    }

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    /** Starts the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Starts an activity as the launcher does. */
    public static <T extends Activity> T launch(Class<T> type) throws ClassNotFoundException {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Stops every activity these helpers started, as when the user leaves the app. */
    public static void leaveApp() {
        for (ActivityController<?> controller : shown) {
            controller.pause().stop();
        }
        shown.clear();
    }

    /** The next activity that this one started, started. */
    public static <T extends Activity> T next(Activity activity) throws ClassNotFoundException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("No activity was started by " + activity);
        }
        return start(intent);
    }

    /** The texts of the shown text views, buttons included, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout) {
            texts.add("[" + ((TextInputLayout) view).getHint() + "] " + ((TextInputLayout) view).getEditText().getText());
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            texts.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
