package com.valravia.education.faketeacherlibrary.network;

import android.os.AsyncTask;

/**
 * The background task of the network layer's dispatch.
 */
public abstract class ReAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
