/*
 * Runs the executer's doInbackground on this thread, then posts onPostExecute to the main thread's
 * looper, passing the same object to both.
 */
package com.valravia.common.utils;

import android.os.Handler;
import android.os.Looper;

public class WorkThread<T> extends Thread{
	private WorkThreadExecuter executer;
	Handler handler;
	private T t;
	
	public WorkThread(WorkThreadExecuter executer, T t){
		this.executer = executer;
		// Bound to the main looper, so the thread can be built from any thread and the callback
		// still runs on the UI thread.
		handler = new Handler(Looper.getMainLooper());
		this.t = t;
	}
	
	@Override
	public void run() {
		executer.doInbackground(t);
		handler.post(new Runnable() {
			@Override
			public void run() {
				executer.onPostExecute(t);
			}
		});
	}
	
	public interface WorkThreadExecuter<T>{
		public void doInbackground(T t);
		
		public void onPostExecute(T t);
	}
}
