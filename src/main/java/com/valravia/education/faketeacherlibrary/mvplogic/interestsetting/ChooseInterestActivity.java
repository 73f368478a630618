/*
 * Lets the user pick which installment terms of one course get their interest covered, then saves
 * that choice. On start it reads the course and rate from the launching intent. It turns the
 * course's allowed term ids and its comma-separated already-chosen ids into Integer lists and
 * gives them to the adapter behind a drag-sort list. Pressing save shows a loading dialog, joins
 * the adapter's selected numbers into a comma string and sends it, with the course type and
 * number, through the presenter. The presenter answers with either an error toast or a result; a
 * successful result closes the screen with RESULT_OK.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.interestsetting;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.ChooseInterestAdapter;
import com.valravia.education.faketeacherlibrary.model.InterestCourseModel;
import com.valravia.education.faketeacherlibrary.model.InterestSettingModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.draglistview.DragSortListView;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ChooseInterestActivity extends BaseActivity implements
        View.OnClickListener, ChooseInterestContract.ChooseInterestView {
    private ChooseInterestPresenter presenter;
    /**
     * Created in findViewById, shown when save is pressed, and dismissed by both presenter
     * callbacks, each of which checks isShowing first.
     */
    private LoadingDialog loadingDialog;
    //上个页面传过来的兴趣分期课程
    private List<Integer> courseInterestList;
    //上个页面传过来的已经选中的兴趣分期课程
    private List<Integer> interestSelected;
    //课程类型
    private int courseType;
    //课程号
    private long courseNumber;
    //选择课程的适配器
    private ChooseInterestAdapter mAdapter;
    private DragSortListView mDragListView;
    //保存设置按钮
    private Button saveSetting;
    //兴趣分期利率
    private String courseRate;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_interest;
    }

    @Override
    protected void findViewById() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString("分期贴息设置");
        mNavigationbar.setRightButtonResource(R.drawable.ic_nav_help);
        mNavigationbar.setNavigationBarClickListener(this);
        mDragListView = (DragSortListView) findViewById(R.id.choose_interest_listView);
        saveSetting = (Button) findViewById(R.id.send_msg);
        saveSetting.setOnClickListener(this);
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://www.help-center.example/forum/postBrowse/58286");
        startActivity(intent);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must run before the adapter is built, because it fills courseRate, courseInterestList
        // and interestSelected, which the adapter constructor takes. mDragListView comes from
        // findViewById, so that method must already have run.
        getInterestInfo();
        presenter = new ChooseInterestPresenter(this);
        mAdapter = new ChooseInterestAdapter(this, courseRate, courseInterestList, interestSelected);
        mDragListView.setAdapter(mAdapter);
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }


    /**
     * 获取上个页面传过来信息
     * interestSelected 已选兴趣
     * courseInterestList 由服务器提供的可分期课程
     * courseType 课程类型
     * courseNumber 课程号
     */
    public void getInterestInfo() {
        // Put by InterestsettingActivity when a course is tapped; if the extra is absent,
        // interestCourse is null and reading its type on the next lines throws
        // NullPointerException.
        InterestCourseModel.InterestCourse interestCourse = (InterestCourseModel.InterestCourse) getIntent()
                .getSerializableExtra("interestCourse");
        courseRate = getIntent().getStringExtra("interestRate");
        courseType = interestCourse.type;
        courseNumber = interestCourse.number;
        //获取已选分期的信息，字符串转会List
        if (interestCourse.tie_xi != null && interestCourse.tie_xi.free_info != null) {
            // For example "3,6,12" becomes [3, 6, 12]; an empty string gives null, the same as
            // having no tie_xi data at all.
            interestSelected = changeString2List(interestCourse.tie_xi.free_info);
        } else {
            interestSelected = null;
        }

        //获取封装过的id数组（整型）
        List<Integer> interestList = new ArrayList<>();
        for (int i = 0; i < interestCourse.can_set_tie_xi.length; i++) {
            // Keeps the server's array order, so the adapter lists terms in the order they
            // arrived.
            interestList.add(Integer.valueOf(interestCourse.can_set_tie_xi[i]));
        }
        courseInterestList = interestList;
    }


    /**
     * interest转换成list集合
     */
    public List changeString2List(String interestSelected) {
        // True for both null and "", so callers get null rather than an empty list.
        if (TextUtils.isEmpty(interestSelected)) {
            return null;
        }
        // Each piece must be a plain integer: "3,,6" yields an empty piece and Integer.parseInt
        // throws NumberFormatException.
        String str[] = interestSelected.split(",");
        List<Integer> interestList = new ArrayList<>();
        for (int i = 0; i < str.length; i++) {
            interestList.add(Integer.parseInt(str[i]));
        }
        return interestList;
    }


    @Override
    public void onClick(View v) {
        // Only the save button is handled here; navigation bar taps arrive through
        // onLeftButtonClick and onRightButtonClick instead.
        if (v.equals(saveSetting)) {
            loadingDialog.show();
            // courseNumber is sent as its decimal text, and the selection as the comma string
            // built by list2String.
            presenter.saveInterestSetting(courseType, String.valueOf(courseNumber), list2String(mAdapter
                    .getSelectedNum()));
        }
    }

    /**
     * list转换成string
     */
    public String list2String(List<Integer> selectedList) {
        // Builds the reverse of changeString2List: [3, 6, 12] gives "3,6,12" with no trailing
        // comma, and an empty list gives "".
        String interestSelected = "";
        if (selectedList.size() != 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                if (i != selectedList.size() - 1) {
                    interestSelected = interestSelected + String.valueOf(selectedList.get(i)) + ",";
                } else {
                    interestSelected = interestSelected + String.valueOf(selectedList.get(i));
                }
            }
        }
        return interestSelected;
    }

    /**
     * The presenter is constructed directly in initDate, so the one passed in here is not kept.
     */
    @Override
    public void setPresenter(ChooseInterestContract.ChooseInterestPresenter presenter) {

    }

    @Override
    public void showErrorMessage(String msg) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        BJToast.makeToastAndShow(msg);
    }

    @Override
    public void onSaveInterestSettingSuccess(InterestSettingModel result) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // When is_success is false the dialog closes but the screen stays open and shows no
        // message.
        if (result.is_success) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
