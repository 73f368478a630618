/*
 * Splash screen that waits for the application's main initialisation, may show a timed start-page
 * advert, and then opens either the tab container or the logon screen. onCreate wires the views
 * and registers for two broadcast actions, then 200 ms later asks the application to run initMain.
 * When "ACTION_INIT_MAIN_FINISH" arrives, initView picks an advert whose time window contains now,
 * or schedules showNext after one second. A countdown, the skip buttons, an advert tap or the back
 * key decide when showNext runs. Separately, onResume reads a "data" extra of four '&'-separated
 * fields, stores the tokens, loads the user profile and, on success, logs on and opens the tab
 * container directly.
 */
package com.valravia.education.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.api.broadcast.DataBroadcast;
import com.android.api.database.utils.LogUtils;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.DeviceInfo;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.faketeacherlibrary.api.BaijiaLoginApi;
import com.valravia.education.faketeacherlibrary.model.KfUserModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;
import com.valravia.education.manager.IMManager;
import com.valravia.education.models.StartPageModel;
import com.valravia.education.ui.activitys.logon.LogonActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import util.misc.TimeUtils;

public class LauncherActivity extends Activity implements View.OnClickListener, DataBroadcast.DataBroadcasterListener
{
	private BaijiaLoginApi baijiaLoginApi;
	// 广告开始页面布局
	private ResourceImageView advertImageView;
	private Button skipBtn, timeBtn;
	private View advertView;
	private StartPageModel mStartModel;
	private RelativeLayout backgroundView;
	private LinearLayout mBottomLayout;
	private boolean skip = false;
	private int defaultDelayMillis = 1000;
	private String bjAction = "";
	private String bjAuthToken = "";
	private String bjImToken = "";
	private String bjUserNumber = "";
	/** 跳转到下一页面 */
	private Runnable nextRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			showNext();
		}
	};

	/** 广告倒计时，每秒执行一次 */
	public Runnable timeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The tag holds the remaining seconds. For an advert of 5 seconds it counts 5, 4, 3,
			// 2, 1, 0 and, at the tick that reads 0, calls showNext and stores -1.
			int seconds = (Integer) timeBtn.getTag();
			if (seconds <= 0)
			{
				showNext();
			}
			else
			{
				// Re-posts itself only while seconds remain, so at most one tick is pending and
				// removeCallbacks(timeRunnable) on timeBtn stops the countdown.
				timeBtn.postDelayed(timeRunnable, 1000);
			}
			seconds--;
			timeBtn.setText(String.valueOf(seconds));
			timeBtn.setTag(seconds);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aaa_launcher);
		findViewById();
		initDate();
		// Device info is initialised only when the phone-state permission is already held; this
		// method does not request it.
		if (AppPermissions.newPermissions(this).isGranted(Manifest.permission.READ_PHONE_STATE))
			DeviceInfo.init(this);
	}

	protected int getLayoutId()
	{
		return R.layout.activity_aaa_launcher;
	}

	protected void findViewById()
	{
		mBottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		backgroundView = (RelativeLayout) findViewById(R.id.launcher_background);
		advertView = findViewById(R.id.launcher_ad_layout);
		skipBtn = (Button) findViewById(R.id.launcher_skip_btn);
		timeBtn = (Button) findViewById(R.id.launcher_time_btn);
		advertImageView = (ResourceImageView) findViewById(R.id.layout_launcher_advert_image);
		skipBtn.setOnClickListener(this);
		timeBtn.setOnClickListener(this);
	}

	protected void initDate()
	{
		// Both actions are delivered to onReceive through the app's own broadcast object rather
		// than the system broadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_APP_INITIALIZE_COMPLETE");
		filter.addAction("ACTION_INIT_MAIN_FINISH");
		AppContext.getInstance()
				  .getBroadcast()
				  .registerReceiver(AppContext.getInstance().getBroadcast().getReceiver(this), filter);
		backgroundView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				MyApplication.mInstance.initMain();
			}
		}, 200);
	}

	private void initView()
	{
		// The random start index spreads adverts across launches. With 3 models and a random index
		// of 2, the loop tests 2, then wraps to 0, then 1, and each model is tested at most once.
		List<StartPageModel> models = AppContext.getInstance().commonSetting.getWelcomeSpecialList();

		boolean hasShow = false;
		if (models != null && models.size() > 0)
		{
			StartPageModel model;
			Random random = new Random();
			int index = 0;
			if (models.size() > 1)
			{
				index = random.nextInt(models.size());
			}
			for (int i = 0; i < models.size(); i++)
			{
				if (index >= models.size())
				{
					index = 0;
				}
				model = models.get(index);
				index++;
				if (isShowAdvert(model))
				{
					// The countdown still runs when the advert is shorter than 5 seconds; only the
					// number is hidden.
					if (model.getSeconds() >= 5)
					{
						timeBtn.setVisibility(View.VISIBLE);
						timeBtn.setText("" + model.getSeconds());
					}
					else
					{
						timeBtn.setVisibility(View.GONE);
					}
					mStartModel = model;
					// 开始倒计时，结束后显示下一页面
					timeBtn.postDelayed(timeRunnable, 1000);
					// Setting the tag after posting is fine because the first tick runs a second
					// later.
					timeBtn.setTag(model.getSeconds());
					// The advert click listener is attached only here, so onClick reads
					// mStartModel only after it has been set.
					advertImageView.setOnClickListener(this);
					advertView.setVisibility(View.VISIBLE);
					advertImageView.setImageUrl(model.getThumb());
					mBottomLayout.setVisibility(View.VISIBLE);
					hasShow = true;
					break;
				}
				else
				{
					mBottomLayout.setVisibility(View.GONE);
				}
			}
		}
		if (!hasShow)
		{
			noAdvert();
		}
	}

	/**
	 * Fallback path: no current advert, so the next screen opens after defaultDelayMillis (1000
	 * ms).
	 */
	public void noAdvert()
	{
		backgroundView.postDelayed(nextRunnable, defaultDelayMillis);
	}

	public boolean isShowAdvert(StartPageModel item)
	{
		// Shown only when the current time lies between the model's start and end times, as judged
		// by TimeUtils.timeIsIn.
		return TimeUtils.timeIsIn(new Date(), item.getStartDateTime(), item.getEndDateTime());
	}

	@Override
	public void onReceive(String action, int code, Bundle bundle)
	{
		if (action.equals("ACTION_APP_INITIALIZE_COMPLETE"))
		{

		}
		if (action.equals("ACTION_INIT_MAIN_FINISH"))
		{
			initView();
		}
	}

	private void callFromBaijia()
	{
		String kfStr = getIntent().getStringExtra("data");
		if (!TextUtils.isEmpty(kfStr))
		{
			Pattern pattern = Pattern.compile("&");
			String[] strings = pattern.split(kfStr);
			// Only position matters: fields are taken in order as action, auth token, user number
			// and IM token. With any other count the fields keep their previous values, which
			// start as empty strings, yet the code below still stores them and sends the request.
			if (strings != null && strings.length == 4)
			{
				String[] bjData = new String[4];
				for (int i = 0; i < strings.length; i++)
				{

					// Keeps the text after the first '='. If a field has no '=', indexOf gives -1,
					// so substring(0) keeps the whole field.
					int begin = strings[i].indexOf("=");
					String data = strings[i].substring(begin + 1);
					bjData[i] = data;
				}
				bjAction = bjData[0];
				bjAuthToken = bjData[1];
				bjUserNumber = bjData[2];
				bjImToken = bjData[3];
			}
			AppContext.getInstance().commonSetting.setAuthToken(bjAuthToken);
			AppContext.getInstance().commonSetting.setImToken(bjImToken);
			// The token must reach ServiceApi before getUserProfile so that the request can carry
			// it.
			ServiceApi.getInstance().setAuthToken(bjAuthToken);
			baijiaLoginApi = new BaijiaLoginApi();
			baijiaLoginApi.getUserProfile(new NetworkManager.NetworkListener<KfUserModel>()
			{

				@Override
				public void onSuccess(KfUserModel result)
				{
					if (result != null)
					{
						AppContext.getInstance()
								  .onLogon(bjAuthToken, result.user.number, bjImToken);
						AppContext.getInstance().userAccount = result.user;
						AppContext.getInstance().userSetting.setUserAccount(result.user);
						// Short-circuit AND: loginIm runs only if onLogon left isLogon true, and a
						// failed IM login clears isLogon.
						AppContext.getInstance().isLogon = AppContext.getInstance().isLogon && IMManager.getInstance()
																										.loginIm();
						if (!AppContext.getInstance().isLogon)
						{
							LogUtils.w("APP登录成功后IM登录异常");
						}
						// cookie写入
						CookieSyncManager.createInstance(MyApplication.getInstance());
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.setAcceptCookie(true);
						cookieManager.setCookie(".learning-app.example", "AUTH_TOKEN=" + bjAuthToken);
						CookieSyncManager.getInstance().sync();
						// 进入app首页
						Intent intent = new Intent(LauncherActivity.this, TabBarContainerActivity.class);
						startActivity(intent);
						finish();
					}
				}

				@Override
				public void onFailure(NetworkException exception)
				{
					// On failure the launcher stays open; only a toast is shown.
					BJToast.makeToastAndShow(exception.getMessage());
				}
			});

		}
	}

	@Override
	public void onClick(View v)
	{
		// Tapping either the skip or the countdown button ends the advert at once.
		if (v.equals(skipBtn))
		{
			timeBtn.removeCallbacks(timeRunnable);
			showNext();
		}
		else if (v.equals(timeBtn))
		{
			timeBtn.removeCallbacks(timeRunnable);
			showNext();
		}
		else if (v.equals(advertImageView))
		{
			if (!TextUtils.isEmpty(mStartModel.getUrl()))
			{
				// If BJActionUtil handles the URL, nothing else is opened; otherwise the URL is
				// shown in WebViewActivity. Both ways stop the countdown and set skip so that
				// returning here moves on.
				if (BJActionUtil.sendToTarget(LauncherActivity.this, mStartModel.getUrl()))
				{
					timeBtn.removeCallbacks(timeRunnable);
					skip = true;
				}
				else
				{
					Intent intent = new Intent(LauncherActivity.this, WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", mStartModel.getUrl());
					startActivity(intent);
					timeBtn.removeCallbacks(timeRunnable);
					skip = true;
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		// skip is set only by an advert tap, so coming back from the advert's target continues to
		// the next screen instead of staying on the advert.
		if (skip)
		{
			showNext();
		}
		super.onResume();
		// Runs on every resume, so the "data" extra is parsed and the profile requested again each
		// time the activity returns to the foreground.
		callFromBaijia();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Both pending navigations are cancelled so that neither fires after the back key is
			// handled by the default behaviour.
			timeBtn.removeCallbacks(timeRunnable);
			backgroundView.removeCallbacks(nextRunnable);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showNext()
	{
		AppContext.getInstance().commonSetting.getVersionCode();
		Intent intent = new Intent();
		if (AppContext.getInstance().isLogon)
		{
			// When logged on, the launcher's own intent is reused, so its extras such as "data"
			// are passed to the tab container together with firststart=true.
			intent = getIntent();
			intent.setClass(LauncherActivity.this, TabBarContainerActivity.class);
			intent.putExtra("firststart", true);
		}
		else
		{
			intent.setClass(LauncherActivity.this, LogonActivity.class);
		}
		startActivity(intent);
		// The launcher always finishes itself, so it is not left on the back stack.
		LauncherActivity.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1001)
		{
			if (resultCode == RESULT_OK)
			{
				// On RESULT_OK for request code 1001, the current app version code is saved before
				// continuing; on RESULT_CANCELED the launcher simply closes.
				AppContext.getInstance().commonSetting.setVersionCode(AppConfig.APP_VERSION_CODE);
				showNext();
			}
			else if (resultCode == RESULT_CANCELED)
			{
				LauncherActivity.this.finish();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
