/*
 * Shows a paged list of current courses fetched from CourseApi, with a draft course rebuilt from
 * stored user settings placed as the first row. onCreate requests page 1 before any view exists.
 * If the reply lands before onViewCreated builds the adapter, the items wait in mTmpList and
 * mFirstPage; otherwise they are posted to the main thread and appended directly. Pull-to-refresh,
 * refresh() and the RefreshCourseList event reload page 1, clear the adapter and re-read the
 * draft, while onLoading fetches mPageIndex + 1. Clicks open the draft editor, show a block
 * message or follow the course scheme, and long clicks offer to delete the draft locally or the
 * course on the server.
 */
package com.valravia.education.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.adapter.CourseAdapter;
import com.valravia.education.api.CourseApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.CourseListResultModel;
import com.valravia.education.models.CourseModel;
import com.valravia.education.models.Event;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's data listener and its click and long-click handler, so every reload, page
 * load and row action of the list comes back through this instance.
 */
public class CourseCurrentFragment extends Fragment implements PagingListView.DataListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final int TYPE = 0;
    /**
     * Stays null until onViewCreated; the first-page callback uses that null to decide whether to
     * buffer the page or append it.
     */
    CourseAdapter mAdapter;
    Handler mHandler;
    PagingListView mListView;
    LoadingDialog mProgressDialog;
    /**
     * Rows gathered before the adapter exists: the draft first, then page 1's items if they arrive
     * early.
     */
    List<CourseModel> mTmpList;
    /**
     * Last page loaded; onLoading requests mPageIndex + 1 and advances it only on success, and
     * both reload paths reset it to 1.
     */
    int mPageIndex = 1;
    /**
     * Draft row built by getStashCourse, or null when no draft is stored; deleting the draft also
     * sets it back to null.
     */
    private CourseModel model;
    private ClassCourseModel.ResultModel classCourseModel;
    /**
     * Set only when page 1 arrives before onViewCreated; its pager then decides whether paging is
     * enabled, and its presence keeps the progress dialog hidden.
     */
    private CourseListResultModel mFirstPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Pairs with the unregister in onDestroy, so onEvent can receive RefreshCourseList for as
        // long as the fragment exists.
        EventBus.getDefault().register(this);
        mTmpList = new ArrayList<>();
        // The draft is added before the request starts, so it precedes the server items in
        // mTmpList.
        getStashCourse();
        if (model!=null){
            mTmpList.add(model);
        }
        // Page 1 is requested here, before onCreateView, so the data can load while the view is
        // being built.
        CourseApi.getCurrentCourseList(mPageIndex, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(final CourseListResultModel currentCourseResultModel, RequestParams requestParams) {
                /*  界面未启动，初始化先获取数据 */
                if (mAdapter == null) {
                    // The adapter does not exist yet, so the items are appended after the draft,
                    // and the whole page is kept so onViewCreated can read its pager.
                    mTmpList.addAll(currentCourseResultModel.getItems());
                    mFirstPage = currentCourseResultModel;
                } else {
                    // The view already exists, so the adapter and the dialog shown by
                    // onViewCreated are updated through the Handler, which runs on the main thread
                    // because it was created in onCreate.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mAdapter.addCollection(currentCourseResultModel.getItems());
                            mAdapter.notifyDataSetChanged();
                            // Paging stays enabled only while the server's pager reports more
                            // pages.
                            mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, final String s, RequestParams requestParams) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the dialog shown by onViewCreated and shows the server's message.
                        mProgressDialog.dismiss();
                        BJToast.makeToastAndShow(getActivity(), s);
                    }
                });
            }
        });
    }

    /**
     * @description 从配置文件中获取暂存的草稿箱课程
     */
    private void getStashCourse() {
        // Reset first so that a draft from an earlier call does not survive when the settings are
        // missing.
        classCourseModel = null;
        if (AppContext.getInstance() != null && AppContext.getInstance().userSetting != null) {
            // The stored draft text is parsed from JSON; if the parse yields null, model is set to
            // null below and no draft row is shown.
            classCourseModel = JSON.parseObject(AppContext.getInstance().userSetting.getCaoGao(), ClassCourseModel.ResultModel.class);
        }
        if (classCourseModel != null) {
            model = new CourseModel();
            // Only the first cover image and the first schedule summary are used; empty or missing
            // lists leave those fields unset.
            if (classCourseModel.getCovers() != null && classCourseModel.getCovers().size() > 0) {
                model.setImage(classCourseModel.getCovers().get(0).getUrl());
            }
            if (!TextUtils.isEmpty(classCourseModel.getName())) {
                model.setName(classCourseModel.getName());
            }
            if (classCourseModel.getPrices() != null) {
                // Shown as the current price after a currency sign; for example, getNow() of 99
                // gives "￥99".
                model.setPrice("￥" + classCourseModel.getPrices().getNow());
            }
            if (classCourseModel.getSchedules()!=null && classCourseModel.getSchedules().size()>0){
                model.setSummary(classCourseModel.getSchedules().get(0).getSummary());
            }
            // This status string marks the row as the draft. onItemClick and onItemLongClick
            // compare against it to tell the draft from server courses, and the color is given as
            // a hex string.
            model.setStatus("草稿");
            model.setStatusColor("#f95e5e");
            // lesson way 4 is the offline class course
            if (classCourseModel.getLessonWay()==4){
                model.setTypeCn("线下班课");
            } else {
                // Any lesson way other than 4 gets this second type label.
                model.setTypeCn("直播课");
            }
        } else {
            model = null;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, container, false);
        mListView = (PagingListView) view.findViewById(android.R.id.list);
        // One-pixel dividers between rows.
        mListView.getListView().setDividerHeight(1);
        mListView.getEmptyView().setEmptyLayoutIcon(R.drawable.ic_nolessons);
        mListView.getEmptyView().setEmptyLayoutInstructionText(R.string.course_list_empty);
        // The empty view keeps its space but hides its button.
        mListView.getEmptyView().setEmptyLayoutButtonVisibility(View.INVISIBLE);
        // Created here, shown by onViewCreated or refresh, and dismissed by the request callbacks.
        mProgressDialog = LoadingDialog.createLoadingDialog(getActivity(), true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mAdapter = new CourseAdapter(view.getContext());
        // Copies what onCreate gathered: only the draft if page 1 has not arrived yet, or the
        // draft plus page 1.
        mAdapter.addCollection(mTmpList);
        // A non-null mFirstPage means page 1 already arrived, so only the paging flag is applied;
        // otherwise the dialog stays up until the pending callback dismisses it.
        if (mFirstPage != null) {
            mListView.setLoadingEnable(mFirstPage.getPager().isHasMore());
        } else {
            mProgressDialog.show();
        }
        mListView.getListView().setOnItemLongClickListener(this);
        mListView.getListView().setAdapter(mAdapter);
        mListView.setDataListener(this);
        mListView.getListView().setOnItemClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 and rebuilds the list from scratch, draft included.
        CourseApi.getCurrentCourseList(1, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(final CourseListResultModel currentCourseResultModel, RequestParams requestParams) {
                // Reset before posting, so the next onLoading asks for page 2.
                mPageIndex = 1;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        mAdapter.removeAll();
                        // The draft is re-read from settings after clearing, because it may have
                        // been saved or deleted since the list was built, and it is added before
                        // the server items so that it stays first.
                        getStashCourse();
                        if (model!=null){
                            mAdapter.add(model);
                        }
                        mAdapter.addCollection(currentCourseResultModel.getItems());
                        mAdapter.notifyDataSetChanged();
                        mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
                    }
                });
            }

            @Override
            public void onFailure(int i, final String s, RequestParams requestParams) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing(false);
                        BJToast.makeToastAndShow(getActivity(), s);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return without fetching; this also shows data that refresh replaced
        // while the fragment was not resumed.
        mAdapter.notifyDataSetChanged();
        // Reports a list-view event through CommonEvent each time the fragment resumes.
        CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_current_list);
    }

    /**
     * Performs the same page-1 reload as onRefresh. It shows the dialog only when resumed, and in
     * the success path it changes the adapter's data inside the callback, posting only the view
     * updates.
     */
    public void refresh() {
        if (isResumed()) {
            mProgressDialog.show();
        }
        CourseApi.getCurrentCourseList(1, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(final CourseListResultModel currentCourseResultModel, RequestParams requestParams) {
                mPageIndex = 1;
                mAdapter.removeAll();
                getStashCourse();
                if (model!=null){
                    mAdapter.add(model);
                }
                mAdapter.addCollection(currentCourseResultModel.getItems());
                // When the fragment is not resumed, the data is still replaced, but the dialog,
                // the notify and the paging flag are skipped.
                if (isResumed()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mListView.setRefreshing(false);
                            mAdapter.notifyDataSetChanged();
                            mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, final String s, RequestParams requestParams) {
                if (isResumed()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            mListView.setRefreshing(false);
                            BJToast.makeToastAndShow(getActivity(), s);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onLoading() {
        // Paging is disabled while the request is in flight, so the list cannot ask for the same
        // page twice.
        mListView.setLoadingEnable(false);
        CourseApi.getCurrentCourseList(mPageIndex + 1, new ServiceApi.HttpResultListener<CourseListResultModel>(CourseListResultModel.class) {
            @Override
            public void onSuccess(CourseListResultModel currentCourseResultModel, RequestParams requestParams) {
                // The index advances only after success; for example, with mPageIndex 2 a failure
                // keeps it at 2, and the retry asks for page 3 again.
                mPageIndex++;
                mAdapter.addCollection(currentCourseResultModel.getItems());
                mAdapter.notifyDataSetChanged();
                mListView.setLoadingEnable(currentCourseResultModel.getPager().isHasMore());
            }

            @Override
            public void onFailure(int i, String s, RequestParams requestParams) {
                ToastUtils.showLongToast(getActivity(), s);
                // Re-enables paging after a failure so that the next scroll retries the page.
                mListView.setLoadingEnable(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so they are subtracted to get the adapter index;
        // with one header, list position 1 is adapter item 0.
        position = position - mListView.getListView().getHeaderViewsCount();
        CourseModel model = mAdapter.getItem(position);
        // The tapped row is posted as a sticky event, so the screen opened next can read it after
        // it registers.
        EventBus.getDefault().postSticky(model);
        if (model != null) {
            // Draft rows open NewClassCourseFragment inside ContainerActivity. A row with block
            // text only shows that text, and any other row follows its scheme through
            // BJActionUtil.
            if ("草稿".equals(model.getStatus())) {
                Intent intent = new Intent(getContext(), ContainerActivity.class);
                intent.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
                intent.putExtra("new_class_course", true);
                startActivity(intent);
            } else if (!TextUtils.isEmpty(model.getBlockToastText())) {
                ToastUtils.showLongToast(getContext(), model.getBlockToastText());
            } else {
                BJActionUtil.sendToTarget(view.getContext(), model.getScheme());
            }
        }
    }

    /**
     * EventBus calls this for RefreshCourseList; refresh() is posted to the Handler so it runs on
     * the main thread, whatever thread posted the event.
     */
    public void onEvent(Event.RefreshCourseList event) {
        Log.d("EVENT", "RefreshCourseList");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The same header offset as in onItemClick, kept final for use in the dialog callback.
        final int index = position - mListView.getListView().getHeaderViewsCount();
        final CourseModel courseModel = mAdapter.getItem(index);
        // Server video courses cannot be deleted here; returning true consumes the long click, so
        // no item click follows.
        if (!"草稿".equals(courseModel.getStatus()) && courseModel.getType().equals("video_course")) {
            ToastUtils.showLongToast(getContext(), R.string.course_del_block);
            return true;
        }
        new BJDialog.Builder(getActivity())
                .setTitle(R.string.course_del_title)
                .setMessage(R.string.course_del_intro)
                .setButtons(new int[]{R.string.course_del, R.string.course_del_cancel})
                .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                    @Override
                    public boolean onClick(View button, int buttonIndex, EditText editText) {
                        // Button 0 is the delete button; any other button does nothing here.
                        if (buttonIndex == 0) {
                            CommonEvent.EventHandler.umengOnEvent(getContext(), R.string.event_course_del);
                            mProgressDialog.show();
                            // A draft exists only in settings, so clearing the stored draft and
                            // removing its row completes the delete without any request.
                            if ("草稿".equals(courseModel.getStatus())) {
                                AppContext.getInstance().userSetting.saveCaoGao(null);
                                mAdapter.remove(index);
                                mAdapter.notifyDataSetChanged();
                                model = null;
                                mProgressDialog.dismiss();
                            } else {
                                // Normal courses use a dedicated delete call; every other type
                                // goes through doCourse with the deleteCourse action.
                                if (courseModel.getType().equals("normal_course")) {
                                    CourseApi.delNormalCourse(courseModel.getNumber(), new HttpListener() {
                                        @Override
                                        public void onSucceed(HttpResponse response, RequestParams requestParams) {
                                            // Removes the row by object rather than by the saved
                                            // index, because rows may have moved while the request
                                            // ran; if the list was rebuilt in the meantime, no row
                                            // matches and nothing is removed.
                                            removeCourse(courseModel);
                                            mAdapter.notifyDataSetChanged();
                                            mProgressDialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(int i, String s, RequestParams requestParams) {
                                            BJToast.makeToastAndShow(getContext(), s);
                                            mProgressDialog.dismiss();
                                        }
                                    });
                                } else {
                                    CourseApi.doCourse(courseModel.getNumber(), "deleteCourse", new HttpListener() {
                                        @Override
                                        public void onSucceed(HttpResponse response, RequestParams requestParams) {
                                            removeCourse(courseModel);
                                            mAdapter.notifyDataSetChanged();
                                            mProgressDialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(int i, String s, RequestParams requestParams) {
                                            mProgressDialog.dismiss();
                                            BJToast.makeToastAndShow(getContext(), s);
                                        }
                                    });
                                }
                            }
                        }
                        return false;
                    }
                }).build().show();
        return true;
    }

    /**
     * Finds the row by reference (==), removes only the first match and stops; if nothing matches,
     * the adapter is left unchanged.
     */
    private void removeCourse(CourseModel course) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i) == course) {
                mAdapter.remove(i);
                return;
            }
        }
    }
}
