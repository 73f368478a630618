package com.valravia.education.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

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
     * Runs the main thread and waits for the network until the app starts an activity, which it
     * then opens; null if it shows a message (a toast) instead, or nothing happens in 10 s.
     */
    static Activity next() {
        Application app = RuntimeEnvironment.getApplication();
        for (long waited = 0; waited < 10000 && ShadowToast.shownToastCount() == 0; waited += 50) {
            run(50);
            Intent started = shadowOf(app).getNextStartedActivity();
            // the system's permission dialog (the tabs ask for the location) is no screen of the app
            if (started != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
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
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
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
