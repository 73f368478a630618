/*
 * Forwards a broadcast with the refresh-question action to a web page by sending the "setRefresh"
 * event through the Jockey bridge to the WebView given at construction.
 */
package com.valravia.education.ui.activitys.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.jockeyjs.Jockey;

public class RefreshBroadcastReceiver extends BroadcastReceiver {
	
	public static final String ACTION_REFRESH_QUESTION_PAGE = "action_refresh_question_page";
	public RefreshBroadcastReceiver(Jockey jockey, WebView webView) {
		this.jockey = jockey;
		this.webView = webView;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, so only this action triggers the page refresh.
		if (intent.getAction().equals(ACTION_REFRESH_QUESTION_PAGE)) {
			jockey.send("setRefresh", webView);
		}
	}
	
	private Jockey jockey;
	private WebView webView;
	
}
