/*
 * Shows a help dialog with the user's masked mobile number. Tapping the call row switches from the
 * prepare layout to the complete layout and asks the presenter for a support call. The presenter
 * is built in init, not passed through setPresenter, and the returned request is kept so onDestroy
 * can cancel it before releasing the presenter. A failure restores the prepare layout and shows
 * the message as a long toast, while success changes nothing on screen.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.liveplayerui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;

public class HelpDialogFragment extends BaseDialogFragment implements HelpContract.View,View.OnClickListener {

    private HelpContract.HelpPresenter presenter;
    private String teacherTelNum;
    private RequestCall helpTelRequest;

    private RelativeLayout helpTelFirstLayout;
    private LinearLayout helpTelSecondLayout;
    private RelativeLayout helpTelCall;
    private TextView tvTeacherTelNum, tvTeacherSupportNum;

    public static HelpDialogFragment newInstance() {
        return new HelpDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_help;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle intentParams) {

        super.title(getString(R.string.live_help_title_txt)).editable(false);
        teacherTelNum = AppContext.getInstance().userAccount.mobile;
        // Stars the middle four digits of any eleven-digit run and keeps the first three and last
        // four, e.g. 13812345678 becomes 138****5678; text with no such run is left as it is.
        teacherTelNum = teacherTelNum.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");

        // Built here because setPresenter does nothing; it must exist before the call row can be
        // tapped.
        presenter = new HelpPresenter(this);

        helpTelCall = (RelativeLayout) contentView.findViewById(R.id.layout_help_call_confirm);
        helpTelFirstLayout = (RelativeLayout) contentView.findViewById(R.id.layout_help_call_prepare);
        helpTelSecondLayout = (LinearLayout) contentView.findViewById(R.id.layout_help_call_complete);
        helpTelCall.setOnClickListener(this);
        //set teacher telephone number
        tvTeacherTelNum = (TextView) contentView.findViewById(R.id.tv_help_call_user_num);
        tvTeacherTelNum.setText("即将呼叫\"跟谁学技术支持\"，请保持手机"+teacherTelNum+"畅通");
        //技术支持电话号码
        tvTeacherSupportNum= (TextView) contentView.findViewById(R.id.tv_tech_support_num);
        // Html.fromHtml renders the font tag, so the support number shows in blue inside the plain
        // sentence.
        tvTeacherSupportNum.setText(Html.fromHtml("请接通<font color=\"blue\">"+"010-55550100"+"</font>"+"的来电，并等待技术支持人员为您服务"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until the call row is first tapped; cancelling keeps a pending reply from reaching
        // this fragment.
        if (helpTelRequest != null) {
            helpTelRequest.cancel();
        }
        // Clears the presenter's view reference, so a callback that still arrives skips this
        // fragment.
        presenter.destroy();
        presenter = null;
    }

    /**
     * presenter is created in init
     * @param presenter presenter
     */
    @Override
    public void setPresenter(HelpContract.HelpPresenter presenter) {
    }

    /**
     * get telephone success
     */
    @Override
    public void onGetHelpTelSucceed() {
    }

    /**
     * get telephone error
     * @param errorMessage error info
     */
    @Override
    public void onGetHelpTelFailed(String errorMessage) {
        // Goes back to the prepare layout so the user can tap the call row again.
        helpTelFirstLayout.setVisibility(View.VISIBLE);
        helpTelSecondLayout.setVisibility(View.GONE);
        ToastUtils.showLongToast(getContext(),errorMessage);
    }

    /**
     * 处理该页面的所有点击事件
     * @param view 点击的view
     */
    @Override
    public void onClick(View view) {
        // Each tap starts a new request and replaces the stored call, so onDestroy cancels only
        // the latest one.
        if(view.equals(helpTelCall)){
            helpTelFirstLayout.setVisibility(View.GONE);
            helpTelSecondLayout.setVisibility(View.VISIBLE);
            helpTelRequest = presenter.getHelpTel();
        }
    }
}
