/*
 * Shows the user's certification items and opens the right certification screen for a tapped row.
 * A ListDataManager fetches the rows from a URL and reports results to an IDataListener, which
 * fills the adapter and sets the empty layout. The adapter tags each row view with its model, and
 * the item click handler reads the "a" query parameter of that model's scheme to pick a handler. A
 * separate AuthList data object, keyed by the current person ID, reports through DataEvent and
 * supplies IDCardObj, which the identity branch and the manual-auth screen use. Both sources
 * reload on every onResume and from the empty layout's retry button, and an
 * "ACTION_AUTO_AUTH_SUCCESS" broadcast closes the screen.
 */
package com.valravia.education.ui.activitys.auth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.ActionManager;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.AuthSettingModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.activitys.faceplus.FacePlusIDAuthFinishActivity;
import com.valravia.education.ui.activitys.faceplus.FacePlusIDAuthFirstStepActivity;
import com.valravia.education.ui.activitys.person.NewMyAuthPageIDPassportActivity;
import com.valravia.education.ui.activitys.school.GraduationSchoolActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import me.data.AuthList;
import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;

/**
 * Desc    : 认证设置
 */
public class AuthSettingActivity extends BaseActivity implements DataListener {

    /**
     * Binds one AuthSettingModel per row from item_auth_setting, and stores the model as the row
     * view's tag so the list's click handler can read it back.
     */
    public class AuthSettingAdapter extends AbstractAdapter<AuthSettingModel> {

        public AuthSettingAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_auth_setting;
        }

        @Override
        public void initView(int position, View convertView, AuthSettingModel item) {
            TextView labelTextView = (TextView) convertView.findViewById(R.id.auth_setting_item_label_textView);
            TextView statusTextView = (TextView) convertView.findViewById(R.id.auth_setting_item_status_textView);
            TextView requiredFlagTextView = (TextView) convertView.findViewById(R.id.auth_setting_item_required_flag_textView);

            // The row's click handler in initListView casts this tag back to AuthSettingModel, so
            // every bound row must carry its model here.
            convertView.setTag(item);
            labelTextView.setText(item.getName());
            // A missing statusV2 shows the fixed "未完善" label in the layout's original text color.
            statusTextView.setText(item.statusV2 == null ? "未完善" : item.statusV2.cn);
            // Row views are recycled, so the status view's original ColorStateList is cached in
            // its tag on the first bind and restored on every bind. Without the restore, a server
            // color applied to one item would stay on the next item that reuses the view.
            if (statusTextView.getTag() == null) {
                statusTextView.setTag(statusTextView.getTextColors());
            }
            statusTextView.setTextColor((ColorStateList) statusTextView.getTag());
            String color = item.statusV2 == null ? null : item.statusV2.color;
            // Color.parseColor accepts forms such as "#FF8800" and throws IllegalArgumentException
            // on anything it cannot parse. The catch then leaves the restored default color in
            // place.
            if (!TextUtils.isEmpty(color)) {
                try {
                    statusTextView.setTextColor(Color.parseColor(color));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // If isRequired throws before either setVisibility call, the flag keeps whatever
                // visibility the recycled view had from its previous item.
                if (item.isRequired()) {
                    requiredFlagTextView.setVisibility(View.VISIBLE);
                } else {
                    requiredFlagTextView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //-1-放弃审核
    //0-待审核
    //1-审核通过
    //2-审核不通过
    //3-未存在审核
    //4-线上可入驻,线下不通过
    //5-线下待审核,线上可入驻,
    //6-已撤销

    public final static int VERIFY_STATUS_ABANDON = -1;
    /**
     * These codes are compared with statusV2.verifyStatus in onIdentityAuthClick. Only PASS and
     * UNEXIST have their own branch; every other listed value, and any unlisted one, falls to
     * intoArtificialAuth.
     */
    public final static int VERIFY_STATUS_INIT = 0;
    public final static int VERIFY_STATUS_PASS = 1;
    public final static int VERIFY_STATUS_FAILED = 2;
    public final static int VERIFY_STATUS_UNEXIST = 3;
    public final static int VERIFY_STATUS_ENTER_FAILED = 4;
    public final static int VERIFY_STATUS_DELAY = 5;
    public final static int VERIFY_STATUS_REVOKED = 6;

    private ListView mListView;
    private EmptyLayout mEmptyLayout;

    /**
     * Created in initDate with this activity as its listener. Its results arrive in DataEvent,
     * which reads its "list" array.
     */
    private AuthList mAuthList;

    private AuthSettingAdapter mAdapter;
    /**
     * Fetches the certification rows; the adapter is filled from its getList() on creation and
     * again on each success event.
     */
    private ListDataManager<AuthSettingModel> mListManager;

    /**
     * Holds the first "list" entry of type "1" or "6" from mAuthList. It stays null until a
     * successful DataEvent finds one, and keeps its last value when a later load fails.
     */
    private Object IDCardObj; //身份证item数据;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_setting;
    }

    @Override
    protected void findViewById() {
        this.mListView = (ListView) findViewById(R.id.auth_setting_listView);
        this.mEmptyLayout = (EmptyLayout) findViewById(R.id.auth_setting_empty_layout);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // The list manager must exist before initListView, which reads mListManager.getList() for
        // the adapter's first data.
        initListManager();
        initListView();

        DataTransit transit = new DataTransit();
        transit.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        // The data object is keyed by m_lArg0, the current person ID, so its "list" belongs to the
        // signed-in user.
        this.mAuthList = (AuthList) Common.GetSingletonsInstance().mDataFactory.CreateData(AuthList.class, transit);
        this.mAuthList.AddListener(this);
    }

    @Override
    public void initTitle(NavBarLayout nbLayout) {
        nbLayout.setHomeAsUp(this);
        nbLayout.setTitle(R.string.auth_setting);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        // This action string must match the literal checked in onReceive, or the screen will not
        // close on auto-auth success.
        filter.addAction("ACTION_AUTO_AUTH_SUCCESS");
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        if ("ACTION_AUTO_AUTH_SUCCESS".equals(action)) {
            finish();
        }
    }

    // ########################## 可点击部分 ####################################

    /**
     * 身份证认证
     */
    public void onIdentityAuthClick(AuthSettingModel item) {
        // An item without statusV2 does nothing when tapped.
        if (item.statusV2 != null) {
            switch (item.statusV2.verifyStatus) {
                case VERIFY_STATUS_PASS:
                    // A passed status opens the finish screen only once IDCardObj has been loaded;
                    // before the first successful DataEvent, the tap has no effect.
                    if (IDCardObj != null) {
                        Intent intent = new Intent();
                        intent.setClass(this, FacePlusIDAuthFinishActivity.class);
                        startActivity(intent);
                    }
                    break;
                case VERIFY_STATUS_UNEXIST:
                    // Offers two choices by index. Index 0 logs an event and starts the first step
                    // of ID-card auth; index 1 logs an event and goes to manual authentication
                    // with other documents.
                    new BJDialog.Builder(this)
                            .setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
                            .setButtons(new String[]{"身份证认证",
                                    "其他证件认证"})
                            .setCancelable(true)
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                                @Override
                                public boolean onClick(View v, int which, EditText editText) {
                                    if (which == 0) {
                                        HubbleStatisticsSDK.onEvent(AuthSettingActivity.this, "2", "Identity_Select_IDCard", "", null);
                                        startActivity(new Intent(AuthSettingActivity.this, FacePlusIDAuthFirstStepActivity.class));
                                    } else if (which == 1) {
                                        HubbleStatisticsSDK.onEvent(AuthSettingActivity.this, "2", "Identity_Select_OtherCard", "", null);
                                        intoArtificialAuth();
                                    }
                                    return false;
                                }
                            }).build().show();
                    break;
                case VERIFY_STATUS_ABANDON:
                case VERIFY_STATUS_INIT:
                case VERIFY_STATUS_FAILED:
                case VERIFY_STATUS_ENTER_FAILED:
                case VERIFY_STATUS_DELAY:
                case VERIFY_STATUS_REVOKED:
                // The default label makes any verifyStatus outside the named cases take the
                // manual-auth path as well.
                default:
                    intoArtificialAuth();
                    break;
            }
        }
    }

    /**
     * 教师认证
     */
    public void onTeachAuthClick(AuthSettingModel item) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_TEACHER);
        // The integer argument differs by certification kind: 1 here, 3 for professional and 4 for
        // company. The item name is passed along with it.
        Intent intent = ActivityHelper.getAuthMultipleUploadPhotoIntent(this, 1, item.getName());
        startActivity(intent);
    }

    /**
     * 专业认证
     */
    public void onProfessionalAuthClick(AuthSettingModel item) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_PROFESSIONAL);
        Intent intent = ActivityHelper.getAuthMultipleUploadPhotoIntent(this, 3, item.getName());
        startActivity(intent);
    }

    /**
     * 学历背景认证
     */
    public void onEducationBackgroundAuthClick(AuthSettingModel item) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_BACKGROUND);
        GraduationSchoolActivity.start(this);
    }

    /**
     * 公司认证
     */
    public void onCompanyAuthClick(AuthSettingModel item) {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_COMPANY);
        Intent intent = ActivityHelper.getAuthMultipleUploadPhotoIntent(this, 4, item.getName());
        startActivity(intent);
    }

    // ########################## 内部方法 ####################################

    /**
     * 初始化列表管理器
     */
    private void initListManager() {
        RequestParams params = new RequestParams();
        // The manager requests this URL with GET and stores AuthSettingModel rows in the user
        // database type.
        params.setUrl(UrlConstainer.GET_CERT_LIST_STATE);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        mListManager = new ListDataManager<>(params, AuthSettingModel.class, CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListTag("");
        mListManager.setListener(new IDataListener<AuthSettingModel>() {

            @Override
            public void onEvent(int event, String message, ListDataManager<AuthSettingModel> manager, boolean hasMore, int currentPage, int totalPage,
                                HttpResponse response, Bundle bundle) {
                // Callbacks can arrive after the activity is finishing. This guard skips the
                // dialog dismissal and all view updates in that case.
                if (!isFinishing()) {
                    dismissLoadingDialog();
                    // Events 1 and 3 put the manager's current list into the adapter and keep the
                    // empty layout's no-content look. Event 2 toasts the message and switches the
                    // empty layout to its no-network look. Other events only dismiss the loading
                    // dialog.
                    switch (event) {
                        case 1:
                        case 3:
                            mAdapter.setData(manager.getList());
                            mAdapter.notifyDataSetChanged();
                            updateEmptyLayout(false);
                            break;
                        case 2:
                            BJToast.makeToastAndShow(message);
                            updateEmptyLayout(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        TextView footView = new TextView(this);
        footView.setText(R.string.auth_tip);
        footView.setTextSize(14);
        footView.setGravity(Gravity.CENTER);
        // The footer's height of 280 is in pixels, because AbsListView.LayoutParams takes raw
        // pixel sizes.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 280);
        footView.setLayoutParams(params);

        // Passing isSelectable false keeps the footer from reaching onItemClick. The footer view
        // carries no model tag, so a click on it would have no model to cast.
        mListView.addFooterView(footView, null, false);
        mAdapter = new AuthSettingAdapter(this);
        mAdapter.setData(mListManager.getList());
        mListView.setAdapter(mAdapter);
        // The empty view is shown while the adapter holds no rows, even though the footer is
        // attached.
        mListView.setEmptyView(mEmptyLayout);
        // Sets the no-content look and the retry button before the first load returns.
        updateEmptyLayout(false);

        // listView 点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AuthSettingModel model = (AuthSettingModel) view.getTag();
                String scheme = model.getScheme();
                // For a scheme carrying "?a=X", action becomes X and is compared with each
                // ActionManager.Action name in turn. An empty or unmatched value leaves the click
                // without effect.
                Uri uri = Uri.parse(scheme);
                String action = uri.getQueryParameter("a");

                if (!TextUtils.isEmpty(action)) {
                    if (ActionManager.Action.id_cert.name.equals(action)) {
                        onIdentityAuthClick(model);
                    } else if (ActionManager.Action.teacher_cert.name.equals(action)) {
                        onTeachAuthClick(model);
                    } else if (ActionManager.Action.education_cert.name.equals(action)) {
                        onEducationBackgroundAuthClick(model);
                    } else if (ActionManager.Action.professional_cert.name.equals(action)) {
                        onProfessionalAuthClick(model);
                    } else if (ActionManager.Action.workplace_cert.name.equals(action)) {
                        onCompanyAuthClick(model);
                    }
                }
            }
        });
    }

    /**
     * 更新emptyLayout
     */
    public void updateEmptyLayout(boolean isNoNet) {
        // Only the icon and the instruction text depend on isNoNet. The retry button is made
        // visible either way, and it reloads both data sources.
        if (isNoNet) {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_find_wifi_n);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_internet);
        } else {
            mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_orders_blankpage);
            mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_content);
        }
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.VISIBLE);
        mEmptyLayout.setOnEmptyLayoutButtonClickListener(new EmptyLayout.onEmptyLayoutButtonClickListener() {
            @Override
            public void onEmptyLayoutButtonClick(View v) {
                refreshData();
            }
        });
        mEmptyLayout.setEmptyLayoutButtonText(getResources().getString(R.string.empty_list_no_internet_retry));
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Each source reports on its own path: mAuthList through DataEvent, and the list manager
        // through the IDataListener set in initListManager.
        this.mAuthList.refresh(hashCode());
        mListManager.refresh();
    }

    /**
     * 进入人工认证页面
     */
    private void intoArtificialAuth() {
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ME_IDENTIFY_CENTER_ID);
        Intent intent = new Intent(this, NewMyAuthPageIDPassportActivity.class);
        Object json;
        // If no ID entry is loaded, a new object is sent that holds only "type" set to "1".
        // Otherwise the stored ID entry is sent unchanged, so the next screen always gets an
        // object with a type.
        if (JsonUtils.length(IDCardObj) == 0) {
            json = JsonUtils.New(false);
            JsonUtils.add("type", json);
            JsonUtils.setString(json, "type", "1");
        } else {
            json = IDCardObj;
        }
        // The target activity receives the object as an encoded JSON string under the "json"
        // extra.
        intent.putExtra("json", JsonUtils.Encode(json));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume updates the statuses after the user returns from any
        // certification screen opened here.
        refreshData();
    }

    @Override
    public void DataEvent(Data data, int errorCode, int requestType, String description, Object[] param) {
        // On success the first entry in "list" with type "1" or "6" becomes the ID item; later
        // matches are skipped by the break.
        if (errorCode == Data.ERROR_SUCCESSFULL) {
            Object resultJson = JsonUtils.getObject(mAuthList.getData(), "list");
            for (int i = 0; i < JsonUtils.length(resultJson); i++) {
                Object obj = JsonUtils.getObject(resultJson, i);
                String tmpStr = JsonUtils.getString(obj, "type", "");
                if ("1".equals(tmpStr) || "6".equals(tmpStr)) {
                    IDCardObj = obj;
                    break;
                }
            }
        } else {
            // On failure the error description is toasted, and IDCardObj keeps whatever value it
            // had before.
            BJToast.makeToastAndShow(this, description);
        }
    }
}
