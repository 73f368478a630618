package com.valravia.education.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v7.widget.RecyclerView;

import com.valravia.education.R;
import com.valravia.education.baseaction.BJActionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android would run it, under Robolectric: the host's part only. It starts the
 * stand-in server (stubs/server), lets Robolectric create MyApplication from the manifest, turns the
 * app's own "https" setting off (the stand-in speaks plain http), starts the MAIN/LAUNCHER activity
 * and follows each activity that the app starts, printing what the screen shows: at the launcher,
 * at the logon screen, and after logging on with the seeded account (README: Starting the app).
 * Each start has a class loader of its own (an instrumented package name that only it gives), so
 * the app's static state is fresh, as in a new process on Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "start.app")
public class StartApp {

    static final String MOBILE = "13800000001";
    static final String PASSWORD = "teach1234";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = serve();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void start() {
        Activity launcher = launch();
        print(launcher);
        Activity logon = next();
        print(logon);
        print(logOn(logon, MOBILE, PASSWORD));
    }

    /** The stand-in server, seeded from its data file and listening. */
    static StubServer serve() throws Exception {
        StubServer server = new StubServer(new File("stubs/server/data.json"));
        server.start();
        return server;
    }

    /** Starts the launcher activity that the manifest names, as the home screen would. */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putBoolean("https", false).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Starts the app from its launcher and logs on with the seeded account; returns the tabs. */
    static Activity logOnFromStart() {
        launch();
        return logOn(next(), MOBILE, PASSWORD);
    }

    /**
     * Sends the action link bjhlteacher://o.c?a=ACTION (with its "&key=value" parameters) from the
     * given screen, as the app's own links do, and returns the activity that it opens (null if none).
     */
    static Activity action(Activity from, String action) {
        ShadowToast.reset();
        BJActionUtil.sendToTarget(from, "bjhlteacher://o.c?a=" + action);
        return next();
    }

    /** Types the mobile and password into the logon screen, presses its button, and returns the next activity (null if none). */
    static Activity logOn(Activity logon, String mobile, String password) {
        ((EditText) logon.findViewById(R.id.login_et_username)).setText(mobile);
        ((EditText) logon.findViewById(R.id.passwd)).setText(password);
        ShadowToast.reset();
        button(logon.getWindow().getDecorView(), "Sign in|登录").performClick();
        return next();
    }

    /**
     * Runs the main thread and waits for the network until the app starts one of its own screens, which
     * it then opens; null if it shows a message (a toast) instead, or nothing happens in 10 s of its clock
     * (200 steps, each giving the network 20 ms of real time).
     */
    static Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        for (long waited = 0; waited < 10000 && ShadowToast.shownToastCount() == 0; waited += 50) {
            run(50);
            Intent started = shadowOf(app).getNextStartedActivity();
            // the system's permission dialog (the tabs ask for the location) and another app's screen
            // (the picture picker) are no screens of the app
            if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())
                    && (started.getComponent() != null || app.getPackageManager().resolveActivity(started, 0) != null)) {
                return open(started);
            }
        }
        return null;
    }

    /** Runs the main thread's due work for the given time, giving the network threads time too. */
    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity that the intent names or, for an implicit one, that the manifest resolves it to. */
    static Activity open(Intent intent) {
        try {
            Application app = RuntimeEnvironment.getApplication();
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that the activity shows, in the order of its views. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        return texts(view, false);
    }

    /** The texts of the text views under view: the shown ones that have a text, or with hidden all of them (as a list's unattached rows hold them). */
    static List<String> texts(View view, boolean hidden) {
        List<String> texts = new ArrayList<>();
        collect(view, texts, hidden);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean hidden) {
        if (view instanceof TextView && (hidden || view.isShown() && ((TextView) view).getText().length() > 0)) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts, hidden);
        }
    }

    /** The shown button whose text matches the pattern, under view; null if none. */
    static Button button(View view, String label) {
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().matches(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the app until the condition holds, or both 10 s of real time and 200 steps of 50 ms have passed; whether it holds. */
    static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; (i < 200 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            run(50);
        }
        return condition.getAsBoolean();
    }

    /** Runs the app until the condition holds for the subject (a screen, a list), as its calls answer, or until gives up; whether it holds. */
    static <T> boolean until(T subject, Predicate<T> condition) {
        return until(() -> condition.test(subject));
    }

    /** Whether the screen shows each of the texts, once its calls have answered (or until gives up). */
    static boolean shows(Activity activity, String... texts) {
        return until(() -> texts(activity).containsAll(List.of(texts)));
    }

    /** The text of the latest toast: a plain one, or the app's own (BJToast's view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(R.id.textView)).getText().toString();
    }

    /** The text of the latest toast, once it is the text (a server call's answer) or until gives up. */
    static String toast(String text) {
        until(() -> text.equals(toast()));
        return toast();
    }

    /** The stand-in's list under key, read from its state as the routes change it. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> state(StubServer server, String key) {
        return (List<Map<String, Object>>) state(server).get(key);
    }

    /** The stand-in's state (its package-private data), to assert what a job saved. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> state(StubServer server) {
        return (Map<String, Object>) field(server, "data");
    }

    /** The owner's (a screen's, a fragment's, the stand-in's) private field: what it keeps and does not show. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the action link's screen, as its first calls have answered. */
    static Activity reach(Activity from, String action) {
        Activity activity = action(from, action);
        settle();
        return activity;
    }

    /** The next screen that the app opens, as its first calls have answered. */
    static Activity nextSettled() {
        Activity activity = next();
        settle();
        return activity;
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    static void back(Activity finished, Activity to) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Presses the button of the dialog on screen that shows the label. */
    static void answer(String label) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, String label) {
        click(activity, label, 0);
    }

    /** Clicks the shown view with the id, or whose text matches the label, or its nearest clickable parent. */
    static void click(Activity activity, String label, int id) {
        click(id != 0 ? activity.findViewById(id) : activity.getWindow().getDecorView(), id != 0 ? null : label);
    }

    static void click(View root, String label) {
        View view = label == null ? root : find(root, label);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        ShadowToast.reset();
        view.performClick();
        run(50);
    }

    /** The row of the shown list that shows the text. */
    static View row(Activity activity, String text) {
        View row = find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof AbsListView || row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the row of the shown list that shows the text. */
    static void clickRow(Activity activity, String text) {
        View row = row(activity, text);
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        ShadowToast.reset();
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Long-presses the row of the shown list that shows the text. */
    static void longClickRow(Activity activity, String text) {
        View row = row(activity, text);
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        run(50);
    }

    /** The first shown view with the id under the root. */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type under view; null if none. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The last shown text view under view whose text matches the pattern; null if none. */
    static View find(View view, String label) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().matches(label)) {
            return view;
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown text view under view that shows the text; null if none. */
    static TextView textView(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What a person sees a moment later: runs the main thread while the screen's first calls answer. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            run(50);
        }
    }

    private static void print(Activity activity) {
        if (activity == null) {
            System.out.println("(no activity started)");
            return;
        }
        settle();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("   " + String.join(" | ", texts(activity)));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
