/*
 * Passes this fragment's create, resume, pause, stop and destroy callbacks on to
 * HubbleStatisticsSDK. onCreate registers with getSKU() and isAutoSend(), which default to null
 * and true and can be overridden by subclasses. Destroy notifies the SDK before the superclass;
 * every other callback notifies it after the superclass.
 */
package com.valravia.social.ui.activity.thread;

import android.os.Bundle;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;

public abstract class HubbleThreadListFragment extends ThreadListFragment
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		HubbleStatisticsSDK.onCreate(this, getSKU(), isAutoSend());
	}
	

	@Override
	public void onDestroy()
	{
		HubbleStatisticsSDK.onDestroy(this);
		super.onDestroy();
	}
	

	@Override
	public void onResume()
	{
		super.onResume();
		HubbleStatisticsSDK.onResume(this);
	}
	

	@Override
	public void onPause()
	{
		super.onPause();
		HubbleStatisticsSDK.onPause(this);
	}
	

	@Override
	public void onStop()
	{
		super.onStop();
		HubbleStatisticsSDK.onStop(this);
	}
	

	protected String getSKU()
	{
		return null;
	}
	

	protected boolean isAutoSend()
	{
		return true;
	}
}
