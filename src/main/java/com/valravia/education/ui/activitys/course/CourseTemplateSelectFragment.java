/*
 * Lets the user pick a display template for a course, identified by mNumber and mType (normal or
 * class) from the fragment arguments, and saves the choice. onViewCreated loads the template list
 * and remembers the one the server flags as selected in mSelectedModel. Tapping an item opens a
 * preview fragment in ContainerActivity for a result; onActivityResult stores the returned
 * template and cover id, then refreshes the list and the toolbar button. The toolbar button
 * (onClick) saves through one of two APIs depending on type, then finishes the activity and posts
 * RefreshCourseList. The sticky CourseModel decides whether the course is being edited (its number
 * equals mNumber) or created, which changes the button text and the success message.
 */
package com.valravia.education.ui.activitys.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.fragments.CourseTemplatePreviewFragment;
import com.valravia.education.fragments.TemplateSelectFragment;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.CourseModel;
import com.valravia.education.models.Event;
import com.valravia.education.models.TemplateModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CourseTemplateSelectFragment extends TemplateSelectFragment implements View.OnClickListener {

    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_NUMBER = "extra_number";
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CLASS = 1;
    /**
     * Sticky event read in onCreate. Null, or a number other than mNumber, means the flow is
     * creating a course rather than editing one.
     */
    CourseModel mModel;

    /**
     * Course number from the arguments; it stays 0 when no arguments were given.
     */
    private long mNumber;
    private int mType;
    /**
     * Template to save. While it is null, onClick refuses to save, and initButton disables the
     * button when editing.
     */
    private TemplateModel mSelectedModel;
    private final int REQ_TEMPLATE = 9;
    /**
     * Cover id returned by the preview screen. It is 0 until one comes back and is sent only with
     * normal-type saves.
     */
    long mUploadCover = 0;
    /**
     * Created in onCreate on the main thread and used to defer the list refresh out of
     * onActivityResult.
     */
    Handler mHandler;
    /**
     * Config request started from the VIP dialog. Any earlier one is cancelled before a new one
     * starts.
     */
    RequestCall mRequestCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNumber = getArguments().getLong(EXTRA_NUMBER);
            mType = getArguments().getInt(EXTRA_TYPE);
        }
        mHandler = new Handler();
        mModel = EventBus.getDefault().getStickyEvent(CourseModel.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNavBar().setTitle(R.string.template_select_title);
        // initButton runs here, before the template list has loaded.
        initButton();
        showProgressDialog();
        CourseApi.getTemplateList(mNumber, mType, new ServiceApi.HttpListResultListener<TemplateModel>(TemplateModel.class) {

            @Override
            public void onSuccess(List<TemplateModel> models, RequestParams params) {
                dismissProgressDialog();
                // If more than one template is flagged selected, the last one in the list wins.
                if (models != null && models.size() > 0) {
                    for (TemplateModel model : models) {
                        if (model.isSelected()) {
                            mSelectedModel = model;
                        }
                    }
                }
                mAdapter.addCollection(models);
                mList.setAdapter(mAdapter);
            }

            @Override
            public void onFailure(int code, String msg, RequestParams params) {
                dismissProgressDialog();
                BJToast.makeToastAndShow(getActivity(), msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview gets the course number, the template's URL, the template itself, the type
        // and whether it is already selected. An analytics event is logged only when an unselected
        // template is opened.
        TemplateModel model = mAdapter.getItem(position);
        Intent it = new Intent(getContext(), ContainerActivity.class);
        it.putExtra("FRAGMENT", CourseTemplatePreviewFragment.class.getName());
        it.putExtra(EXTRA_NUMBER, mNumber);
        it.putExtra("extra_url", model.getUrl());
        it.putExtra("extra_template", (Parcelable) model);
        it.putExtra(EXTRA_TYPE, mType);
        if (model.isSelected()) {
            it.putExtra("extra_template_selected", true);
        } else {
            if (mType == TYPE_NORMAL) {
                CommonEvent.EventHandler.umengOnEvent(getContext(),R.string.event_course_normal_template_normal);
            } else {
                CommonEvent.EventHandler.umengOnEvent(getContext(), CommonEvent.UmengEvent.CLASS_COURSE_WATCHVIP);
            }
            it.putExtra("extra_template_selected", false);
        }
        // The returned choice is handled in onActivityResult under REQ_TEMPLATE.
        startActivityForResult(it, REQ_TEMPLATE);
    }

    @Override
    public void onClick(View v) {
        if (mSelectedModel == null) {
            BJToast.makeToastAndShow(getActivity(), R.string.course_template_disable_submit);
            return;
        }
        showProgressDialog();
        // Normal courses use saveTemplate with the cover id, the type and a trailing 0. Class
        // courses use saveCourseTemplate with the number as a string and no cover.
        if (mType == TYPE_NORMAL) {
            CourseApi.saveTemplate(mNumber, mUploadCover, mType, mSelectedModel.getName(), 0, new HttpListener() {

                @Override
                public void onSucceed(HttpResponse result, RequestParams params) {
                    dismissProgressDialog();
                    // The toast reads as a modification when editing and as a submission when
                    // creating. The getActivity check covers a response that arrives after the
                    // fragment is detached; in that case there is no toast, no finish and no
                    // refresh event.
                    if (mModel != null && mModel.getNumber() == mNumber) {
                        if (getActivity() != null) {
                            BJToast.makeToastAndShow(getActivity(), R.string.course_template_modify_success);
                            getActivity().finish();
                            EventBus.getDefault().post(new Event.RefreshCourseList());
                        }
                    } else {
                        if (getActivity() != null) {
                            BJToast.makeToastAndShow(getActivity(), R.string.course_submit_success);
                            getActivity().finish();
                            EventBus.getDefault().post(new Event.RefreshCourseList());
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, RequestParams params) {
                    dismissProgressDialog();
                    // This one error code switches from a plain toast to a dialog with cancel and
                    // VIP buttons, where index 1 is the VIP button.
                    if (code == 2012000018) {
                        new BJDialog.Builder(getActivity()).setTitle(getString(R.string.tip))
                                .setMessage(msg)
                                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.course_enter_vip)})
                                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                                    @Override
                                    public boolean onClick(View button, int index, EditText editText) {
                                        if (index == 1) {
                                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                                            // If the app config holds a VIP scheme, it opens in
                                            // WebViewActivity. Otherwise the config is requested
                                            // again and nothing opens on this tap.
                                            if(AppContext.getInstance().userSetting.getAppConfig().getVipScheme() != null) {
                                                intent.putExtra("url", AppContext.getInstance().userSetting.getAppConfig().getVipScheme());
                                                startActivity(intent);
                                            } else {
                                                CommonUtils.cancelRequest(mRequestCall);
                                                mRequestCall = UserManager.getInstance().requestConfigV1();
                                            }
                                        }
                                        return false;
                                    }
                                }).build().show();
                    } else {
                        BJToast.makeToastAndShow(getContext(), msg);
                    }
                }
            });
        } else {
            // The number is sent as a decimal string, e.g. 1234 becomes "1234".
            CourseApi.saveCourseTemplate(mNumber + "", mSelectedModel.getName(), new ServiceApi.HttpResultListener<ClassCourseModel>(ClassCourseModel.class) {
                @Override
                public void onSuccess(ClassCourseModel item, RequestParams params) {
                    dismissProgressDialog();
                    if (mModel != null && mModel.getNumber() == mNumber) {
                        if (getActivity() != null) {
                            BJToast.makeToastAndShow(getActivity(), R.string.course_template_modify_success);
                            getActivity().finish();
                            EventBus.getDefault().post(new Event.RefreshCourseList());
                        }
                    } else {
                        if (getActivity() != null) {
                            BJToast.makeToastAndShow(getActivity(), R.string.course_submit_success);
                            getActivity().finish();
                            EventBus.getDefault().post(new Event.RefreshCourseList());
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, RequestParams params) {
                    dismissProgressDialog();
                    // Same dialog as the normal path, but it also logs analytics events when the
                    // dialog is shown and when the VIP button is tapped.
                    if (code == 2012000018) {
                        CommonEvent.EventHandler.umengOnEvent(getContext(),CommonEvent.UmengEvent.CLASS_COURSE_BUGVIPDIALOG);
                        new BJDialog.Builder(getActivity()).setTitle(getString(R.string.tip))
                                .setMessage(msg)
                                .setButtons(new String[]{getString(R.string.common_cancel), getString(R.string.course_enter_vip)})
                                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                                    @Override
                                    public boolean onClick(View button, int index, EditText editText) {
                                        if (index == 1) {
                                            CommonEvent.EventHandler.umengOnEvent(getContext(),CommonEvent.UmengEvent.CLASS_COURSE_BUGVIP);
                                            Intent intent = new Intent(getContext(), WebViewActivity.class);
                                            if(AppContext.getInstance().userSetting.getAppConfig().getVipScheme() != null) {
                                                intent.putExtra("url", AppContext.getInstance().userSetting.getAppConfig().getVipScheme());
                                                startActivity(intent);
                                            } else {
                                                CommonUtils.cancelRequest(mRequestCall);
                                                mRequestCall = UserManager.getInstance().requestConfigV1();
                                            }
                                        }
                                        return false;
                                    }
                                }).build().show();
                    } else {
                        BJToast.makeToastAndShow(getContext(), msg);
                    }
                }
            });
        }
    }


    /**
     * Editing with no template chosen gives a disabled button labelled with the disable-submit
     * text. Editing with a choice gives an enabled save button. Creating always gives an enabled
     * button, and onClick itself rejects a missing choice with a toast.
     */
    private void initButton() {
        if (mModel != null && mModel.getNumber() == mNumber) {
            if (mSelectedModel == null) {
                setButtonClickListener(R.string.course_template_disable_submit, this);
                getToolbarButton().setEnabled(false);
            } else {
                setButtonClickListener(R.string.save, this);
                getToolbarButton().setEnabled(true);
            }
        } else {
            setButtonClickListener(R.string.course_template_create_submit, this);
            getToolbarButton().setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_TEMPLATE && resultCode == Activity.RESULT_OK) {
            // Expects a non-null result Intent whenever the result is RESULT_OK.
            mSelectedModel = data.getParcelableExtra("extra_template");
            mUploadCover = data.getLongExtra("extra_cover", 0);
            // Posting defers the refresh to a later main-thread message, after onActivityResult
            // returns. It is skipped when the adapter is null.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.setSelectModel(mSelectedModel);
                        mAdapter.notifyDataSetChanged();
                        initButton();
                    }
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
