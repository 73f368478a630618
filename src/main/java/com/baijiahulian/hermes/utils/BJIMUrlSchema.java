/*
 * Lazily created single instance that wraps a BJAction dispatcher. The constructor initialises the
 * dispatcher and registers handlers for two action names. handleUrl passes a URL to the
 * dispatcher, which routes it to the matching handler.
 */
package com.baijiahulian.hermes.utils;

import android.content.Context;

import com.baijiahulian.common.tools.actionmanager.BJAction;

import java.util.Map;

public class BJIMUrlSchema {

    private static final String ACTION_SCHEMA_ADD_ATTENTION = "addAttention";
    private static final String ACTION_SCHEMA_REMOVE_BLACK = "removeBlack";

    private static BJIMUrlSchema mInstance = null;
    private BJAction mActionManager;

    private BJIMUrlSchema() {
        this.mActionManager = new BJAction();
        this.mActionManager.initialAction("hermes", "o.c",null,"a");
        this.addUrlSchema();
    }

    public static BJIMUrlSchema getInstance() {
        // The first call builds the instance and registers its handlers; later calls reuse it.
        if (null == mInstance) mInstance = new BJIMUrlSchema();
        return mInstance;
    }

    public void handleUrl(final Context context, String url) {
        // Routing of the URL to a handler is done entirely by BJAction.sendToTarget.
        this.mActionManager.sendToTarget(context, url);
    }

    private void addUrlSchema() {
        this.mActionManager.on(ACTION_SCHEMA_ADD_ATTENTION, new BJAction.BJActionHandler() {
            @Override
            public void doPerform(Context context, String url, Map<String, String> params) {

            }
        });

        this.mActionManager.on(ACTION_SCHEMA_REMOVE_BLACK, new BJAction.BJActionHandler() {
            @Override
            public void doPerform(Context context, String url, Map<String, String> params) {

            }
        });
    }
}
