/*
 * Shows one share panel fragment inside this activity's container, configured from the launching
 * intent. onCreate locks the orientation, drops any saved fragment state, then chooses a show
 * overload by the "type" and "message" extras. Every show path looks up the single fragment by its
 * class-name tag or creates it, overwrites its share fields, adds it if needed and commits.
 * onAttachFragment keeps the fragment reference. A tap on the container or the back key then
 * dismisses the panel and finishes with a fade.
 */
package com.valravia.education.ui.activitys.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareData;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    private ShareFragment fragment;
    private View container;
    private int mCurrentScreen = SCREEN_ORIENTATION_PORTRAIT;
    @Override
    protected void onCreate(Bundle savedInstance) {

        // Any value other than SCREEN_ORIENTATION_LANDSCAPE, including a missing extra, gives
        // portrait.
        mCurrentScreen = getIntent().getIntExtra("orientation",SCREEN_ORIENTATION_PORTRAIT);
        if(mCurrentScreen == SCREEN_ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Removing the support library's saved-fragments key before super.onCreate stops the
        // FragmentManager from restoring an old panel; the panel is rebuilt from the intent below
        // instead.
        if (savedInstance != null) {
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstance.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_share);
        container = findViewById(R.id.share_fragment);

        // 参数类型
        // 0: ShareData
        // 1: MultiShareData
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        // "flag" is passed through unchanged as the fragment's mChannels; "message" picks the
        // path: 0 opens the full single-data panel (channel -1), any other value opens that
        // channel directly with type 3.
        int channels = intent.getIntExtra("flag", 0);
        int channel = intent.getIntExtra("message", 0);
        // A type other than 0 or 1 shows no panel, but the container still closes the activity on
        // tap.
        switch (type) {
            //分享单条数据
            case 0: {
                if(channel == 0) {
                    ShareData data = (ShareData) intent.getSerializableExtra("tag");
                    show(this, R.id.share_fragment, data, channels);
                }else{
                    ShareData data = (ShareData) intent.getSerializableExtra("tag");
                    show(this, R.id.share_fragment,channel,3,data,channels);
                }
                break;
            }
            case 1: {
                //分享多条数据
                MultiShareData data = (MultiShareData) intent.getSerializableExtra("tag");
                show(this, R.id.share_fragment, data, channels);
                break;
            }
        }

        container.setOnClickListener(this);
    }

    @Override
    public void onAttachFragment(Fragment f) {
        // The reference stays null until a ShareFragment attaches, so onClick and onKeyDown fall
        // through until then.
        if (f instanceof ShareFragment) {
            this.fragment = (ShareFragment) f;
        }
        super.onAttachFragment(f);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(container) && fragment!= null) {
            ShareFragment.dismiss(this);
            finish();
        }
    }

    /**
     * Calls BaseActivity's finish directly, skipping this class's override and so its fade
     * transition.
     */
    public void finishWithoutAnim() {
        super.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must come right after finish to replace the default exit
        // animation.
        overridePendingTransition(R.anim.out_fade_share, R.anim.out_fade_share);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = true;
        // Back is consumed, returning true, only once a fragment is attached; mShareFinished is
        // set before dismissing. Other keys, or back with no fragment, go to the default handling.
        if (fragment != null && keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.mShareFinished = true;
            ShareFragment.dismiss(this);
            finish();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * 显示—完整的发课分享面板
     */
    protected void show(FragmentActivity context, int viewId, MultiShareData multiShareData, int channels) {
        // The tag is the same one used in trx.add, so repeated calls reuse one fragment instead of
        // stacking panels.
        ShareFragment f = (ShareFragment) context.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        if (f== null) {
            f = new ShareFragment();
        }
        // Multi-item sharing uses channel -1 and type 4 and clears the single-item fields so only
        // one data source is set.
        f.mShareChannel = -1;
        f.mShareType = 4;
        f.mMultiShareData = multiShareData;
        f.mShareData = null;
        f.mShareAdditionalData = null;
        f.mShareFinished = false;
        f.mChannels = channels;
        FragmentTransaction trx = context.getSupportFragmentManager().beginTransaction();

        // An already-added fragment is not added again; checkArgument is called on it instead.
        if (!f.isAdded()) {
            trx.add(viewId, f, ShareFragment.class.getName());
        } else {
            f.checkArgument();
        }

        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // cost of losing the transaction if the activity is restored.
        trx.show(f).commitAllowingStateLoss();
    }

    /**
     * 显示—完整的发课分享面板
     */
    protected void show(FragmentActivity context, int viewId, MultiShareData multiShareData, int channels,boolean hide) {
        ShareFragment f = (ShareFragment) context.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        if (f== null) {
            f = new ShareFragment();
        }
        // Same as the overload above, and also sets hideTV from the extra flag.
        f.hideTV = hide;
        f.mShareChannel = -1;
        f.mShareType = 4;
        f.mMultiShareData = multiShareData;
        f.mShareData = null;
        f.mShareAdditionalData = null;
        f.mShareFinished = false;
        f.mChannels = channels;
        FragmentTransaction trx = context.getSupportFragmentManager().beginTransaction();

        if (!f.isAdded()) {
            trx.add(viewId, f, ShareFragment.class.getName());
        } else {
            f.checkArgument();
        }

        trx.show(f).commitAllowingStateLoss();
    }
    /**
     * 显示分享面板
     */
    protected void show(FragmentActivity context, int viewId, ShareData data, int channels) {
       // Full single-item panel: no preselected channel (-1) and type 3.
       show(context, viewId, -1, 3, data, channels);
    }

    /**
     * 显示—对应第三方分享渠道
     * @param channel 选择分享渠道
     */
    protected void show(FragmentActivity context, int viewId, int channel, int type, ShareData data, int channels) {
        show(context, viewId, channel, type, data, null,channels);
    }

    /**
     * Single-item core: clears mMultiShareData so the fragment never holds both data kinds.
     */
    private void show(FragmentActivity context, int viewId, int channel, int type, ShareData data, Bundle additional, int channels) {
        ShareFragment f = (ShareFragment) context.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
        if (f== null) {
            f = new ShareFragment();
        }
        f.mShareChannel = channel;
        f.mShareAdditionalData = additional;
        f.mShareData = data;
        f.mMultiShareData = null;
        f.mShareType = type;
        f.mShareFinished = false;
        f.mChannels = channels;
        FragmentTransaction trx = context.getSupportFragmentManager().beginTransaction();


        if (!f.isAdded()) {
            trx.add(viewId, f, ShareFragment.class.getName());
        } else {
            f.checkArgument();
        }

        trx.show(f).commitAllowingStateLoss();
    }
}
