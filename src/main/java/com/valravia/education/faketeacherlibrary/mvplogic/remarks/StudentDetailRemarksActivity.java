/*
 * Edits the remark name and detailed remark for one student, identified by the id, role and name
 * passed in the launching Intent. onCreate binds the views, reads those extras and builds the
 * navigation bar, then creates the presenter and asks it to fill both fields. Tapping the right
 * button sends the name through the presenter's IM path and the description through its network
 * path. Only a successful description post closes the screen, and it returns the description text
 * to the caller.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.remarks;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.faketeacherlibrary.model.RemarkDescModel;
import com.valravia.education.views.dialog.BJToast;

public class StudentDetailRemarksActivity extends BaseActivity implements NavigationBar.NavigationBarClickListener, StudentDetailRemarksContract.StudentDetailRemarksView {

    protected NavigationBar mNavigationbar;
    private TextView titleView;
    private EditText userRemarksName;
    private EditText userDetailRemarks;
    private TextView userRealName;

    private int stuRole;
    private long stuId;
    private String name;
    /**
     * Holds the last values read from the two edit fields when the right button was tapped.
     */
    private String remarkName = null;
    private String detailRemark = null;
    /**
     * Holds the description last loaded from the server.
     */
    private String detailInfo = null;

    private StudentDetailRemarksPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initView looks up its child views.
        setContentView(R.layout.activity_student_detail_remarks);

        initView();

        getStuInfo();

        // initNavigationbarData writes to titleView, which is assigned only inside
        // initNavigationbar, so these two calls must stay in this order.
        initNavigationbar(this);
        initNavigationbarData();

        // The presenter is built before the two load calls that use it, and after getStuInfo so
        // that stuId and stuRole are already set.
        mPresenter = new StudentDetailRemarksPresenter(this);

        setStuName();
        loadRemarkName();
        loadDetailInfo();

    }

    private void loadRemarkName() {
        mPresenter.getRemarkName(stuId, stuRole);
    }

    private void loadDetailInfo() {
        mPresenter.getRemarkDesc(stuId, stuRole);
    }

    private void initView() {
        userRealName = (TextView) findViewById(R.id.stu_real_name);
        userRemarksName = (EditText) findViewById(R.id.stu_remarks_name);
        userDetailRemarks = (EditText) findViewById(R.id.stu_detail_remarks);
    }

    @Override
    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener) {
        View view = findViewById(R.id.navi_bar);
        if (view != null) {
            mNavigationbar = new NavigationBar(this, view, listener);
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
            mNavigationbar.setRightButtonString("完成");
            mNavigationbar.setRightButtonColor(R.color.ns_blue);
            mNavigationbar.setRightButtonEnable(true);

            final View mTittleLayout = LayoutInflater.from(this).inflate(R.layout.layout_custom_chat_title, null);
            mNavigationbar.setTitleView(mTittleLayout);
            titleView = (TextView) mTittleLayout.findViewById(R.id.layout_custom_title_text);
        }
    }

    public void initNavigationbarData() {
        titleView.setText("备注");
    }

    @Override
    public void onCenterClick() {

    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // Both fields are read exactly as typed, so an empty field is sent as an empty string.
        remarkName = userRemarksName.getText().toString();
        detailRemark = userDetailRemarks.getText().toString();
        CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.ADD_REMARK_NAME);
        // The name result is reported only on failure, so closing the screen depends on
        // onPostRemarkDesc.
        mPresenter.postRemarkName(remarkName, stuId, stuRole);
        mPresenter.postRemarkDesc(detailRemark, stuId, stuRole);
    }

    @Override
    public void setPresenter(StudentDetailRemarksContract.StudentDetailRemarksPresenter presenter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter = null;
    }


    public void getStuInfo() {
        Intent remark = getIntent();
        name = remark.getStringExtra("stu_name");
        stuId = remark.getLongExtra("stu_id", 0);
        // Missing extras default to id 0 and role -1, and these values are passed to the presenter
        // unchanged.
        stuRole = remark.getIntExtra("stu_role", -1);
    }

    public void setStuName() {
        userRealName.setText("用户名:" + name);
    }

    @Override
    public void showErrorMsg(String message) {
        BJToast.makeToastAndShow(message);
    }

    @Override
    public void onPostRemarkDesc() {
        BJToast.makeToastAndShow("详细备注完毕");
        Intent intent = new Intent();
        // Returns the current field text under "desRemark" with RESULT_OK, so the caller can show
        // it without reloading.
        intent.putExtra("desRemark", userDetailRemarks.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGetRemarkDesc(RemarkDescModel result) {
        // The presenter calls this only when the loaded description is non-empty, so otherwise the
        // field stays as it was.
        detailInfo = result.remark_desc;
        userDetailRemarks.setText(detailInfo);
    }

    @Override
    public void getRemarkName(String txt) {
        userRemarksName.setText(txt);
    }
}
