/*
 * Hosts a two-step certification flow, an information fragment and a telephone fragment that share
 * one container, with two circle icons and a connecting line showing which step is active.
 * initialize reads the status extra, reuses fragments the fragment manager already holds by tag or
 * adds new ones, and then builds the presenter from both fragments and this activity. It then
 * shows either the first step or, through nextFragment, the second. The contract view methods
 * below let the presenter move the indicators, toggle the loading dialog, advance the step or
 * close the screen.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.utils.ActivityUtils;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.contract.XXTTXxhCertificationContract;
import com.talrolor.xxtt.fragment.ZmtInformationCertificationFragment;
import com.talrolor.xxtt.fragment.ZmtTelephoneCertificationFragment;
import com.talrolor.xxtt.presenter.XXTTXxhCertificationPresenter;

/**
 * 自媒体认证
 */
public class XXTT_CertificationActivity extends BaseActivity implements XXTTXxhCertificationContract.view{

    public static final String TAG = "XXTT_CertificationActivity";
    public   static  final String STATE = "state";

    private ImageView circle1;
    private ImageView circle2;
    private View line;
    /**
     * Certification status from the STATE extra, read once in initialize and only used to pick the
     * starting step.
     */
    private int state;
    private FragmentManager manager;
    private ZmtInformationCertificationFragment infFragment;
    private ZmtTelephoneCertificationFragment telFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.xxtt_toutiao_activity_zmt_certification_,true,false,false);
    }

    @Override
    protected void initView() {
        circle1 = (ImageView) findViewById(R.id.xxtt_toutiao_activity_zmt_certification_icon_certification);
        circle2 = (ImageView) findViewById(R.id.xxtt_toutiao_activity_zmt_certification_icon_fill_information);
        line = findViewById(R.id.xxtt_toutiao_activity_zmt_certification_line);
    }

    @Override
    protected void initialize() {

        // The extra is read with getInt, so an intent that carries no STATE value yields 0.
        state  = getIntent().getExtras().getInt(STATE);
       setTitleText(getString(R.string.title_zmt_certification));

        // Both circles start disabled, which is the GRAY look that setCertificationLevel uses,
        // until a step sets its own level.
        circle1.setEnabled(false);
        circle2.setEnabled(false);
        manager = getSupportFragmentManager();
        // Looking the fragments up by tag first means that after the activity is recreated, the
        // restored instances are reused instead of a second copy being added to the container.
        infFragment = (ZmtInformationCertificationFragment) manager.findFragmentByTag("information_certification");
        telFragment = (ZmtTelephoneCertificationFragment) manager.findFragmentByTag("telephone_certification");
        if (infFragment == null) {
            infFragment = ZmtInformationCertificationFragment.newInstance();
            ActivityUtils.addFragmentToActivity(manager,R.id.xxtt_toutiao_activity_zmt_certification_content,infFragment,"information_certification");
        }
        if (telFragment == null) {
            telFragment = ZmtTelephoneCertificationFragment.newInstance();
            ActivityUtils.addFragmentToActivity(manager,R.id.xxtt_toutiao_activity_zmt_certification_content,telFragment,"telephone_certification");
        }
        // The presenter is not kept in a field; it receives both fragments plus this activity in
        // two parameter positions.
        new XXTTXxhCertificationPresenter(telFragment, infFragment,this,this);

        //未创建时先显示资料认证 否则直接进入下一步
        switch (ConstantEnums.XxhCheckStatusEnum.getStatusEnum(state)){
            // No account created yet: the view goes from the telephone fragment back to the
            // information fragment, the reverse of nextFragment, and the left circle is lit.
            case nonCreate:
                ActivityUtils.switchFragment(manager,telFragment,infFragment);
                setCertificationLevel(circle.LEFT,circleType.RED);
                break;
            // Every other status skips the information step and opens the telephone step directly.
            default:
                nextFragment();
                break;
        }
    }



    @Override
    protected void initClickListener() {

    }

    @Override
    protected void initHttpListener() {

    }

    @Override
    protected void onClickRightLayout() {

    }

    @Override
    public void setCertificationLevel(circle position, circleType level) {
        ImageView imageView ;
        if (position == circle.LEFT) {
            imageView = circle1;
            line.setSelected(false);
        }else {
            imageView =circle2;
            line.setSelected(true);
        }

        // GRAY means disabled and unselected, RED means enabled and unselected, and RED_SELECTED
        // means enabled and selected.
        switch (level) {
            case GRAY:
                imageView.setEnabled(false);
                imageView.setSelected(false);
                break;
            case RED:
                imageView.setEnabled(true);
                imageView.setSelected(false);
                break;
            case RED_SELECTED:
                imageView.setEnabled(true);
                imageView.setSelected(true);
                break;
        }
    }

    /**
     * 显示取消等待
     * @param isShow
     */
    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
         showLoadingDialog("认证中...", isShow);
        }else
            dismissLoadingDialog();
    }


    /**
     * 切换到下个fragment
     */
    @Override
    public void nextFragment() {
        // The order matters: LEFT is set first and clears the line, then RIGHT selects it.
        // Swapping the two calls would leave the line unselected on the second step.
        ActivityUtils.switchFragment(manager,infFragment,telFragment);
        setCertificationLevel(circle.LEFT,circleType.RED_SELECTED);
        setCertificationLevel(circle.RIGHT,circleType.RED);
    }

    @Override
    public void finishActivity() {
       finish();
    }

    //认证级数
    public enum circle {
        /**
         * LEFT is the first step's circle and RIGHT is the second step's circle.
         */
        LEFT, RIGHT
    }

    //圆的等级
    public enum circleType {
       GRAY, RED, RED_SELECTED
    }
}
