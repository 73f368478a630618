package com.valravia.education.baseaction;

import android.os.AsyncTask;

/**
 * The background task that DispatchAsync runs: Android's AsyncTask under the name the action
 * code uses.
 */
public abstract class ReAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
