/*
 * Wraps a DispatchRunnable in a one-shot ReAsyncTask: doInBackground calls runInBackground and
 * returns the runnable, and onPostExecute calls runInMain on the runnable it receives.
 */
package com.valravia.education.baseaction;

public class DispatchAsync {
	
	public interface DispatchRunnable {
		public void runInMain();
		public void runInBackground();
	}
	
	public static void dispatchAsync(DispatchRunnable runnable) {
		DispatchAsyncTask asyncTask = new DispatchAsyncTask();
		asyncTask.execute(runnable);
	}

	private static final class DispatchAsyncTask extends ReAsyncTask<DispatchRunnable, Void, DispatchRunnable> {

		@Override
		protected DispatchRunnable doInBackground(DispatchRunnable... params) {
			DispatchRunnable backgroundTask = null;
			if(null != params && 0 != params.length) {
				backgroundTask = params[0];
				backgroundTask.runInBackground();
			}

			// Returned as the task result for onPostExecute; it is null when no runnable was
			// passed, and runInMain is then skipped.
			return backgroundTask;
		}

		@Override
		protected void onPostExecute(DispatchRunnable runnable) {
			if(null != runnable) {
				runnable.runInMain();
			}
		}
	}
}
