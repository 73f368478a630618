/*
 * Shows one member of an IM group and lets the viewer mute, promote or remove that member, or edit
 * the member's remark name. The member's identity, the group id and the viewer's group permission
 * arrive as intent extras read in getGrouperInfo. initDate fills the header and asks
 * GrouperDetailsPresenter for the member's profile in the group. The presenter reports back
 * through the GrouperDetailsView callbacks, which set switch states, labels and which controls are
 * visible. Every presenter request first shows the shared loading dialog, and the success
 * callbacks for the profile, mute and admin requests dismiss it.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.groupcontactdetails;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.GroupMemberProfileModel;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.mvplogic.remarks.StudentRemarksActivity;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

public class GrouperDetailsActivity extends BaseActivity
        implements View.OnClickListener,GrouperDetailsContract.GrouperDetailsView{
    /**
     * Request code for the remark screen opened from the avatar; 0x3e9 is 1001, and
     * onActivityResult matches on it.
     */
    public static final int THE_ONE_DETAILS_INFOMATION=0x3e9;
    private ImageView grouperPic;
    private TextView grouperRemarkName,grouperId,grouperNickName,gagState;
    private RelativeLayout gagLayout,adminLayout;
    private Switch gagSwitch,administratorSwitch;
    private Button removeFromGroup;
    private long memberId;
    private String memberPic,memberNickName,memberRemarkName;
    /**
     * Raw role from the userRole extra, -1 when missing; IMRole is derived from it and passed to
     * each IM call.
     */
    private int memberRole;
    private long groupId;
    private LoadingDialog loadingDialog;
    private IMConstants.IMMessageUserRole IMRole;
    private GrouperDetailsPresenter presenter;
    private TextView notInGroup;
    /**
     * Viewer's permission in the group, from the groupPermission extra, defaulting to 1;
     * onGetGagAndAdminInfo makes the admin row visible only for 2.
     */
    private int groupPermission;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grouper_details;
    }

    @Override
    protected void findViewById() {
        initNavigationbar(this);
        setBack();
        mNavigationbar.setNavigationBarClickListener(this);
        grouperPic= (ImageView) findViewById(R.id.grouper_pic);
        grouperRemarkName= (TextView) findViewById(R.id.grouper_remark_name);
        grouperId= (TextView) findViewById(R.id.grouper_id);
        grouperNickName= (TextView) findViewById(R.id.grouper_nick_name);
        notInGroup= (TextView) findViewById(R.id.not_in_group);
        gagLayout= (RelativeLayout) findViewById(R.id.gag_layout);
        gagSwitch= (Switch) findViewById(R.id.gag_switch);
        gagState= (TextView) findViewById(R.id.gag_state);
        adminLayout= (RelativeLayout) findViewById(R.id.admin_layout);
        administratorSwitch= (Switch) findViewById(R.id.administrator_switch);
        removeFromGroup= (Button) findViewById(R.id.remove_from_group);
        // All four interactive views route to onClick, which tells them apart by identity;
        // initDate uses these fields, so it has to run after this method.
        grouperPic.setOnClickListener(this);
        gagSwitch.setOnClickListener(this);
        administratorSwitch.setOnClickListener(this);
        removeFromGroup.setOnClickListener(this);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        // Must run first: the header text, avatar and presenter call below all use the fields it
        // fills.
        getGrouperInfo();
        mNavigationbar.setCenterString(memberRemarkName);
        loadingDialog=LoadingDialog.createLoadingDialog(this);
        // Cancelable, so the user can close the dialog even if no callback ever arrives.
        loadingDialog.setCancelable(true);
        grouperPic.setImageURI(Uri.parse(memberPic));
        grouperRemarkName.setText(memberRemarkName);
        grouperId.setText("ID: "+memberId);
        grouperNickName.setText("昵称: "+memberNickName);
        presenter=new GrouperDetailsPresenter(this);
        loadingDialog.show();
        // The answer arrives in onGetGagAndAdminInfo, which dismisses the dialog shown just
        // before; a failure goes to showErrorMsg instead.
        presenter.getGagAndAdminInfo(groupId,memberId,IMRole);
    }
    public void getGrouperInfo(){
        Intent intent=getIntent();
        memberPic=intent.getStringExtra("userPic");
        memberId=intent.getLongExtra("userId",0);
        memberNickName=intent.getStringExtra("username");
        memberRole=intent.getIntExtra("userRole",-1);
        groupId=intent.getLongExtra("groupId",0);
        IMRole=IMConstants.IMMessageUserRole.valueOf(memberRole);
        groupPermission=intent.getIntExtra("groupPermission",1);
        // Teachers are shown by nickname; for other roles, the remark name stored by the IM
        // manager is used, falling back to the nickname when it is null or empty.
        if (memberRole==IMConstants.IMMessageUserRole.TEACHER.value()){
            memberRemarkName=memberNickName;
        }else{
            // getRemark_name is called on the result directly, so this path needs getUser to
            // return a user for this id and role.
            User user = BJIMManager.getInstance().getUser(memberId, IMRole, null);
            String txt = user.getRemark_name();
            if((txt != null && txt.equals("")) || txt == null)
                txt = memberNickName;
            memberRemarkName=txt;
        }
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public void onLeftButtonClick() {
        super.onLeftButtonClick();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Opens the remark editor for this member, passing whether they are already a contact; the
        // edited name comes back in onActivityResult.
        if (v.equals(grouperPic)){
            boolean isFriend = BJIMManager.getInstance().hasContactRelation(memberId, IMRole);
            Intent intent=new Intent(this, StudentRemarksActivity.class);
            intent.putExtra("username",memberNickName);
            intent.putExtra("userId",memberId);
            intent.putExtra("userRole",memberRole);
            intent.putExtra("userPic",memberPic);
            intent.putExtra("isFriend",isFriend);
            intent.putExtra("isFromGroup",true);
            startActivityForResult(intent,THE_ONE_DETAILS_INFOMATION);
        }
        if (v.equals(gagSwitch)){
            // The state the switch reads here is sent as the requested mute status, 1 to mute and
            // 0 to lift; the switch and label are set again from the confirmed status in
            // onSetGagInfoComplete.
            if (gagSwitch.isChecked()){
                loadingDialog.show();
                presenter.setGagInfo(groupId,memberId,IMRole,1);
            }else{
                loadingDialog.show();
                presenter.setGagInfo(groupId,memberId,IMRole,0);
            }
        }
        if (v.equals(administratorSwitch)){
            // Granting admin is sent at once, while revoking first asks for confirmation.
            if (administratorSwitch.isChecked()){
                loadingDialog.show();
                presenter.setAdminInfo(groupId,memberId,IMRole,1);
            }else{
                new BJDialog.Builder(this)
                        .setTitle("")
                        .setMessage(R.string.group_cancel_admin)
                        .setButtons(new String[]{"取消","确定"})
                        .setButtonColors(new int[]{getResources().getColor(R.color.black),getResources().getColor(R.color.ns_blue)})
                        .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                            @Override
                            public boolean onClick(View button, int buttonIndex, EditText editText) {
                                // Button 1 confirms and revokes with status 0; button 0 cancels
                                // and re-checks the switch so it again matches the unchanged admin
                                // state.
                                if (buttonIndex==1){
                                    loadingDialog.show();
                                    presenter.setAdminInfo(groupId,memberId,IMRole,0);
                                }
                                if (buttonIndex==0){
                                    administratorSwitch.setChecked(true);
                                }
                                return false;
                            }
                        }).build().show();
            }
        }
        if (v.equals(removeFromGroup)){
            // Removal also needs confirmation; on success, onRemoveGroupMemberComplete closes this
            // screen.
            new BJDialog.Builder(this)
                    .setMessage(R.string.group_remove_member)
                    .setButtons(new String[]{"取消","确定"})
                    .setButtonColors(new int[]{getResources().getColor(R.color.black),getResources().getColor(R.color.ns_blue)})
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            if (buttonIndex==1){
                                loadingDialog.show();
                                presenter.removeGroupMember(groupId,memberId,IMRole);
                            }
                            return false;
                        }
                    }).build().show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK&&requestCode==THE_ONE_DETAILS_INFOMATION){
            // The remark screen returns the new name in the NEXT_PAGE_NAME extra; data is read
            // without a null check, so a RESULT_OK reply must carry an intent.
            mNavigationbar.setCenterString(data.getStringExtra("NEXT_PAGE_NAME"));
            grouperRemarkName.setText(data.getStringExtra("NEXT_PAGE_NAME"));
        }
    }

    @Override
    public void setPresenter(GrouperDetailsContract.GrouperDetailsPresenter presenter) {

    }

    @Override
    public void onGetGagAndAdminInfo(GroupMemberProfileModel profileModel) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Membership is checked first: for a non-member, only the not-in-group notice is shown and
        // every management control is hidden.
        if (profileModel.data.is_member!=1){
            notInGroup.setVisibility(View.VISIBLE);
            gagLayout.setVisibility(View.GONE);
            adminLayout.setVisibility(View.GONE);
            removeFromGroup.setVisibility(View.GONE);
        } else if (groupPermission==1){
            if (profileModel.data.is_admin==1||profileModel.data.is_admin==2){
                gagLayout.setVisibility(View.GONE);
                adminLayout.setVisibility(View.GONE);
                removeFromGroup.setVisibility(View.GONE);
            }
        } else if (groupPermission==2){
            if (profileModel.data.forbid_status==1){
                gagSwitch.setChecked(true);
                gagState.setText("已禁言");
            }
            if (profileModel.data.is_admin==1){
                administratorSwitch.setChecked(true);
            }
            adminLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onSetGagInfoComplete(int status) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // status is the value the request sent, echoed back by the presenter; 1 shows the member
        // as muted, and anything else clears the switch and label.
        if (status==1){
            gagSwitch.setChecked(true);
            gagState.setText("已禁言");
        }else{
            gagSwitch.setChecked(false);
            gagState.setText("");
        }
    }

    @Override
    public void onSetAdiminInfoComplete(int status) {
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Same echo rule: 1 checks the admin switch, and anything else unchecks it.
        if (status==1){
            administratorSwitch.setChecked(true);
        }else{
            administratorSwitch.setChecked(false);
        }
    }

    @Override
    public void onRemoveGroupMemberComplete() {
        // Closes the screen without dismissing the loading dialog or setting a result.
        finish();
    }

    @Override
    public void showErrorMsg(String msg) {
        // Only shows the message; the loading dialog and any toggled switch are left as they are.
        BJToast.makeToastAndShow(msg);
    }
}
