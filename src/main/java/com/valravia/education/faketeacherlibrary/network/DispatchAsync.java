/*
 * Runs a caller's two-step job on a new ReAsyncTask: runInBackground is called in doInBackground,
 * then that same runnable's runInMain is called in onPostExecute.
 */
package com.valravia.education.faketeacherlibrary.network;

public class DispatchAsync {
    public static void dispatchAsync(DispatchRunnable disPatchRunnable) {
        new DispatchAsyncTask().execute(disPatchRunnable);
    }

    public interface DispatchRunnable{
        public void runInBackground();
        public void runInMain();
    }

    private static final class DispatchAsyncTask extends
            ReAsyncTask<DispatchRunnable, Void, DispatchRunnable> {
        @Override
        protected DispatchRunnable doInBackground(DispatchRunnable... params) {
            // Stays null when no runnable is passed, so onPostExecute skips runInMain.
            DispatchRunnable pRunnable = null;
            if (params!=null && params.length!=0) {
                pRunnable = params[0];
                pRunnable.runInBackground();
            }
            return pRunnable;
        }

        @Override
        protected void onPostExecute(DispatchRunnable disPatchRunnable) {
            if (disPatchRunnable!=null) {
                disPatchRunnable.runInMain();
            }
        }

    }
}
