/*
 * Shows the steps a teacher must pass to become active (identity, base info, course, phone review)
 * and routes taps on each step's row. onResume asks PersonProveManager for the step list, whose
 * result comes back as an "ACTION_PERSON_PROVE" broadcast; onReceive stores it in model and
 * isAuthComplete, then refreshView fills labels, images, colors and row tags. Each row's click
 * handler reads the item that obtainImage put in its tag and tries the item's scheme through
 * BJActionUtil. It opens a built-in screen only when there is no item or the scheme is not
 * handled. Separately, an AuthList created in onViewCreated is refreshed on each resume and hands
 * its first entry to DataEvent, which caches it in mJson for onIdentityAuthClick.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.manager.PersonProveManager;
import com.valravia.education.models.PersonProveModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.util.List;

import me.data.AuthList;
import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;

public class PersonProveFragment extends BaseFragment implements View.OnClickListener, DataListener {
    private AuthList mAuthList;
    RelativeLayout mLayoutBase;
    RelativeLayout mLayoutCall;
    RelativeLayout mLayoutCourse;
    RelativeLayout mLayoutID;
    private LoadingDialog mLoading;
    TextView mTxtBaseState;
    TextView mTxtBaseText;
    TextView mTxtCallState;
    TextView mTxtCallText;
    TextView mTxtCourseState;
    TextView mTxtIdState;
    TextView mTxtIdText;
    TextView mTxtTitle;
    /**
     * Grey used for the base-info row's text and state label while identity is not yet verified.
     */
    private static final String DISABLE_COLOR = "#CDCDCE";
    private PersonProveModel model;
    ResourceImageView mResourceImageV1;
    ResourceImageView mResourceImageV2;
    ResourceImageView mResourceImageV3;

    /**
     * True when the first step item's verify status is 1. It gates the base-info row's click and
     * its grey styling. It is left unchanged when a load returns an empty list or a null first
     * item, so the value from an earlier load stays.
     */
    private boolean isAuthComplete;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // Binds the view fields here, before onViewCreated, because onViewCreated attaches click
        // listeners to them.
        initView(parentView);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_prove;
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("成为生效老师");
    }

    @Override
    public void onLeftButtonClick() {
        getActivity().onBackPressed();
    }

    /**
     * Sets up the navigation bar, one click handler per step row, and the AuthList data object
     * whose refresh is started in onResume.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initTitle();

        mLayoutBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base-info row works only once identity is verified; before that it shows a
                // short toast asking for identity verification first.
                if (isAuthComplete) {
                    HubbleStatisticsSDK.onEvent(PersonProveFragment.this, "2", "val_info", "", null);
                    // The tag is the step item at index 1, set by obtainImage; it is null until
                    // the first successful load.
                    PersonProveModel.Result.Items model = (PersonProveModel.Result.Items) mLayoutBase.getTag();
                    if (model != null) {
                        String event = model.getEvent();
                        if (!TextUtils.isEmpty(event)) {
                            CommonEvent.EventHandler.umengOnEvent(getActivity(), event);
                        }
                    }
                    // Short-circuit order: with no item the built-in base-info screen opens
                    // directly; otherwise the item's scheme is tried first, and the fallback runs
                    // only when sendToTarget returns false.
                    if (model == null || !BJActionUtil.sendToTarget(getActivity(), model.getScheme())) {
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT", PersonProveBaseFragment.class.getName());
                        getActivity().startActivity(intent);
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), "请先进行身份认证");
                }

            }
        });


        // The course row needs no item: it logs a fixed analytics event and always opens
        // CourseManagerFragment inside ContainerActivity.
        mLayoutCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.HOMEPAGE_EFFECT_COUSRE);
                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                intent.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
                getActivity().startActivity(intent);
            }
        });


        mLayoutID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleStatisticsSDK.onEvent(PersonProveFragment.this, "2", "val_ide", "", null);
                // The tag is the step item at index 0, set by obtainImage.
                PersonProveModel.Result.Items model = (PersonProveModel.Result.Items) mLayoutID.getTag();
                if (model != null) {
                    String event = model.getEvent();
                    if (!TextUtils.isEmpty(event)) {
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), event);
                    }
                }
                if (model == null || !BJActionUtil.sendToTarget(getActivity(), model.getScheme())) {
                    // Falls back to the auth settings screen when there is no item or its scheme
                    // is not handled.
                    onMyAuthClick();
                }
            }
        });

        mLayoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag, event, then scheme pattern as the other rows; the fallback here is an
                // informational dialog with one dismiss button.
                PersonProveModel.Result.Items model = (PersonProveModel.Result.Items)mLayoutCall.getTag();
                if (model != null) {
                    String event = model.getEvent();
                    if (!TextUtils.isEmpty(event)) {
                        CommonEvent.EventHandler.umengOnEvent(getActivity(), event);
                    }
                }
                if (model == null || !BJActionUtil.sendToTarget(getActivity(), model.getScheme())) {
                    BJDialog mDialog = new BJDialog.Builder(getActivity())
                            .setTitle("电话审核")
                            .setTitleSize(18)
                            .setMessage("当您的资料完整并完成了身份认证后，您将在一个工作日内收到来自示例教育的电话(010-00000000)，验证身份并确认开课意愿后，您的账号将正式生效。\n有任何问题，欢迎咨询客服：4000-000-000")
                            .setMessageSize(14)
                            .setButtonColors(new int[]{getResources().getColor(R.color.blue)})
                            .setButtons(new String[]{"知道了"})
                            .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                @Override
                                public boolean onClick(View button, int buttonIndex, EditText editText) {
                                    return false;
                                }
                            })
                            .setCancelable(true)
                            .build();
                    mDialog.show();
                }
            }
        });
        // The AuthList is keyed by the current user's person ID passed in m_lArg0. The listener is
        // added here so it is in place before the refresh in onResume, and it is removed in
        // onDestroy.
        DataTransit uid = new DataTransit();
        uid.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
        mAuthList = (AuthList) Common.GetSingletonsInstance().mDataFactory.CreateData(AuthList.class, uid);
        mAuthList.AddListener(this);
    }

    /**
     * Opens the auth settings screen as a new task.
     */
    public void onMyAuthClick() {
        Intent intent = ActivityHelper.getAuthSettingIntent(getActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }


    @Override
    public void init(Bundle savedInstanceState) {

    }

    private void initView(View view) {
        mTxtTitle = (TextView) view.findViewById(R.id.fragment_person_prove_txt);
        mLayoutBase = (RelativeLayout) view.findViewById(R.id.fragment_person_prove_base);
        mLayoutCourse = (RelativeLayout) view.findViewById(R.id.fragment_person_prove_course);
        mLayoutID = (RelativeLayout) view.findViewById(R.id.fragment_person_prove_id);
        mLayoutCall = (RelativeLayout) view.findViewById(R.id.fragment_person_prove_call);

        mTxtBaseState = (TextView) view.findViewById(R.id.fragment_person_prove_base_state);
        mTxtCourseState = (TextView) view.findViewById(R.id.fragment_person_prove_course_state);
        mTxtIdState = (TextView) view.findViewById(R.id.fragment_person_prove_id_state);
        mTxtCallState = (TextView) view.findViewById(R.id.fragment_person_prove_call_state);

        mTxtBaseText = (TextView) view.findViewById(R.id.fragment_persson_prove_base_txt);
        mTxtIdText = (TextView) view.findViewById(R.id.fragment_persson_prove_identity_txt);
        mTxtCallText = (TextView) view.findViewById(R.id.fragment_persson_prove_call_txt);

        mResourceImageV1 = (ResourceImageView) view.findViewById(R.id.fragment_persson_prove_base_img);
        mResourceImageV2 = (ResourceImageView) view.findViewById(R.id.fragment_persson_prove_identity_img);
        mResourceImageV3 = (ResourceImageView) view.findViewById(R.id.fragment_persson_prove_call_img);
    }

    /**
     * Returning true makes BaseFragment deliver broadcasts matching the filter below to onReceive.
     */
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_PERSON_PROVE");
    }

    @Override
    public void onReceive(String action, int eventCode, Bundle bundle) {
        if (action.equals("ACTION_PERSON_PROVE")) {
            // Closes the loading dialog shown in onResume, on both success and failure.
            mLoading.dismiss();
            // 1048580: request succeeded, 1048581: request failed
            if (eventCode == 1048580) {
                model = (PersonProveModel) bundle.getSerializable("item");
                // The first item decides verification. For example, a verify status of 1 makes
                // isAuthComplete true and enables the base-info row; 0 or any other value leaves
                // that row greyed out and blocked.
                if(!model.getResult().getItems().isEmpty() && model.getResult().getItems().get(0) != null)
                    isAuthComplete = model.getResult().getItems().get(0).getVerifyStatus() == 1;
                refreshView();
            } else if (eventCode == 1048581) {
                String str = bundle.getString("message");
                if (!TextUtils.isEmpty(str)) {
                    BJToast.makeToastAndShow(getActivity(), str);
                }
            }
        }
    }

    /**
     * Redraws from model. It must run after isAuthComplete is set, because both the colors and the
     * grayscale filter depend on it.
     */
    private void refreshView() {
        // Server text replaces the title only when non-empty; otherwise the layout's own title
        // text stays.
        if (!TextUtils.isEmpty(model.getResult().getAdditional())) {
            mTxtTitle.setText(model.getResult().getAdditional());
        }

        // Item index 0 feeds the identity row and index 1 the base-info row, the same mapping
        // obtainImage uses.
        ObtainState(mTxtIdState, 0);
        ObtainState(mTxtBaseState, 1);

        obtainImage();

        // Runs after ObtainState, so when identity is unverified the grey overrides the
        // server-supplied color of the base-info state label.
        if (isAuthComplete) {
            mTxtBaseText.setTextColor(getResources().getColor(R.color.gray_600_n));
        } else {
            mTxtBaseText.setTextColor(Color.parseColor(DISABLE_COLOR));
            mTxtBaseState.setTextColor(Color.parseColor(DISABLE_COLOR));
        }
    }

    /**
     * Fills label tv from item i. An empty status clears the text. Otherwise status_color is
     * parsed as a color string and applied before the text. An out-of-range index, such as i = 1
     * with a single item, or an unparsable color throws, and the exception is only printed. In
     * that case the label keeps its previous text.
     */
    private void ObtainState(TextView tv, int i) {
        try {
            if (TextUtils.isEmpty(model.getResult().getItems().get(i).getStatus())) {
                tv.setText("");
            } else {
                tv.setTextColor(Color.parseColor(model.getResult().getItems().get(i).getStatus_color()));
                tv.setText(model.getResult().getItems().get(i).getStatus());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds items 0 and 1 to the identity and base-info rows: image, name, visibility, and the tag
     * the click handlers read. A list with exactly one item hides the base-info row.
     */
    private void obtainImage() {
        List<PersonProveModel.Result.Items> itmes = model.getResult().getItems();

        if (itmes == null || itmes.isEmpty()) {
            return;
        }
        int size = itmes.size();
        if (size > 0) {
            mResourceImageV2.setImageUrl(itmes.get(0).getImage());
            mLayoutID.setTag(itmes.get(0));

            mTxtIdText.setText(itmes.get(0).getName());
            mLayoutID.setVisibility(View.VISIBLE);
        } else {
            mLayoutID.setVisibility(View.GONE);
        }
        if (size > 1) {
            mResourceImageV1.setImageUrl(itmes.get(1).getImage());
            mLayoutBase.setTag(itmes.get(1));

            mTxtBaseText.setText(itmes.get(1).getName());
            mLayoutBase.setVisibility(View.VISIBLE);
            if (!isAuthComplete) {
                // show the base info icon in grayscale until identity is verified
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                mResourceImageV1.setColorFilter(filter);
            } else {
                mResourceImageV1.clearColorFilter();
            }
        } else {
            mLayoutBase.setVisibility(View.GONE);
        }
        // The phone-review row is hidden after every refresh, whatever the item count.
        mLayoutCall.setVisibility(View.GONE);
    }

    /**
     * Passes the first auth entry loaded by DataEvent to the passport screen as the "json" extra,
     * or, before one is loaded, a stub holding only type "1". A loaded entry is a JSON object,
     * whose JsonUtils.length is 0, so the stub is made only for an empty slot.
     */
    public void onIdentityAuthClick() {
        Intent intent = new Intent(getActivity(), NewMyAuthPageIDPassportActivity.class);
        if (this.mJson[0] == null) {
            Object obj = JsonUtils.New(false);
            JsonUtils.add("type", obj);
            JsonUtils.setString(obj, "type", "1");
            this.mJson[0] = obj;
        }
        intent.putExtra("json", JsonUtils.Encode(this.mJson[0]));
        startActivity(intent);
    }

    /**
     * Slot 0 caches the first AuthList entry; DataEvent writes it and onIdentityAuthClick reads
     * it.
     */
    private Object[] mJson = new Object[4];

    @Override
    public void DataEvent(Data source, int errorCode, int requestType, String error, Object[] args) {
        // errorCode 1 stores the first entry of the auth data's "list" in mJson[0]. Any other
        // errorCode shows the error text as a toast.
        if (errorCode == Data.ERROR_SUCCESSFULL) {
            // Reads the "list" array from the AuthList payload and keeps its element at index 0.
            Object info = JsonUtils.getObject(this.mAuthList.getData(), "list");
            Object obj = JsonUtils.getObject(info, 0);
            this.mJson[0] = obj;
            JsonUtils.getInteger(this.mJson[0], "verify_status", -1);
        } else {
            // On failure, the error text from the data layer is shown as is.
            BJToast.makeToastAndShow(getActivity(), error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both the step list and the auth list are re-requested on every resume, so states changed
        // on screens opened from here show up on return.
        PersonProveManager.getInstance().requestPresonProve();
        mLoading = LoadingDialog.createLoadingDialog(getActivity(), true);
        this.mLoading.setLoadingText(getString(R.string.isLoading));
        mLoading.show();
        // The fragment's hashCode is passed as the refresh argument.
        mAuthList.refresh(hashCode());
    }


    @Override
    public void onDestroy() {
        // Detaches the listener so the shared AuthList stops calling back into a destroyed
        // fragment.
        mAuthList.RemoveListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
