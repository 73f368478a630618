/*
 * IntentService with a worker thread named "teacher_init"; its handler does nothing with the
 * intents it receives.
 */
package com.valravia.education;

import android.app.IntentService;
import android.content.Intent;

public class InitService extends IntentService {

    public InitService() {
        super("teacher_init");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
