package com.talrolor.xxtt;

import android.app.Activity;
import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.talrolor.model.my.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The news module's shared state inside the host app: the host's context, the signed-in user with
 * its keys, the channel in view, the open screens and the event bus.
 */
public class ToutiaoApplication {
    public static UserModel user;
    public static String userId = "";
    public static String session_key = "";
    public static String secret_key = "";
    public static int currentChannelId;
    public static Bus bus = new Bus(ThreadEnforcer.ANY);

    private static Context context;
    private static final ToutiaoApplication instance = new ToutiaoApplication();
    private final List<Activity> activities = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ToutiaoApplication.context = context;
    }

    public static ToutiaoApplication getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activities.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
