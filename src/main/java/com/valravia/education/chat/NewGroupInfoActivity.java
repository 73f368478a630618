/*
 * Shows a chat group's info screen: its name, description, teacher and institution list, student
 * count with up to five avatars, message-receive policy, no-disturb switch, and exit and disband
 * buttons. Data comes from two independent sources: the cached group detail, which is reloaded
 * when the ACTION_GROUP_DETAIL_REFRESH broadcast arrives after GroupDetailManager's request, and
 * the IM group profile, which arrives through onGetGroupProfile. Each source sets its own flag,
 * and the loading dialog is dismissed only after both have rendered. User actions go to
 * BJIMManager, whose listener callbacks on this activity update the labels or finish with
 * DELETE_OR_EXIT_GROUP.
 */
package com.valravia.education.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.kit.activity.GroupDetailActivity;
import com.baijiahulian.hermes.models.GroupProfile;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.GroupDetailManager;
import com.valravia.education.models.GroupDetailModel;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class NewGroupInfoActivity extends BaseActivity implements View.OnClickListener,
		BJIMManager.SetReceiveGroupMessagePolicyListener, BJIMManager.GetGroupProfileListener,
		BJIMManager.DeleteGroupListener, BJIMManager.LeaveGroupListener,
		BJIMManager.SetMessageNoDisturbPolicyListener{
	
	/**
	 * Result code set just before finishing after a successful leave or delete, so the caller can
	 * tell that the group is no longer usable.
	 */
	public static int DELETE_OR_EXIT_GROUP = 200;
	public static int QUIT = 999;

	/**
	 * Prompt texts shown under the policy row, chosen by policy value 2, 1 and 0 respectively in
	 * refreshView and onSetReceiveGroupMessagePolicyFinish.
	 */
	private static String SHIELD_MSG_TXT = "你不会收到本群消息";
	private static String TEACHER_MSG_ONLY_TXT = "你只能接收到群内老师消息";
	private static String ALL_MSG_TXT = "你能接收群内所有消息";

	private TextView mTv_group_name;
	TextView tv_desc;
	private ListView mLv_teacher;
	private TeacherAdapter mTeacherAdapter;
	RelativeLayout rl_stu;
	private TextView tv_stu_num;
	/**
	 * Avatar slots filled in order from im_group_members by refreshViewByBroadCast; slot i shows
	 * member i.
	 */
	NetworkImageView[] students_civs = new NetworkImageView[5];

	private Button btn_disband, btn_exit;
	private TextView recv_msg_policy_tv, msg_policy_prompt;
	RelativeLayout msg_policy_rl;
	private TextView mTv_youcan;
	private Switch toggle_shield_msg;
	private TextView tv_shield_msg;

	/**
	 * Derived from member_count minus teachers and institutions; a value of zero or less makes the
	 * student row show a toast instead of opening the member list.
	 */
	private int student_count = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		
		initNavigationbar(this);
		mNavigationbar.setCenterString("群信息");
		setBack();
		
		findView();
		
		// Read once here; every later IM call, the cache lookup and the broadcast refresh use this
		// id.
		group_id = IMEnvironment.getInstance().getCurrentChatToGroup();
		groupDetailModel = AppContext.getInstance().userSetting.getGroupDetailCache(group_id);
		// A cached detail is drawn at once so the screen is not empty while the request runs.
		// refresh2 is still false at this point, so the dismissal check in refreshViewByBroadCast
		// stops before it touches loadingDialog, which is only created below.
		if ( groupDetailModel != null ){
			refreshViewByBroadCast();
		}
		// The answer comes back as the ACTION_GROUP_DETAIL_REFRESH broadcast handled in onReceive.
		GroupDetailManager.getInstanc().requestGroupDetail(group_id);
		// The profile arrives in onGetGroupProfile, which drives refreshView.
		BJIMManager.getInstance().getGroupProfile(IMEnvironment.getInstance().getCurrentChatToGroup(), true, this);
		// Stays up until both refresh1 and refresh2 are set, or until the profile request fails.
		loadingDialog = LoadingDialog.createLoadingDialog(this, true);
		loadingDialog.setLoadingText(getString(R.string.isLoading));
		loadingDialog.show();
	}

	private void findView() {
		mTv_group_name = (TextView) findViewById(R.id.tv_group_name);
		mTv_group_name.setFocusable(true);
		mTv_group_name.setFocusableInTouchMode(true);
		mTv_group_name.requestFocus();
		
		tv_desc = (TextView) findViewById(R.id.tv_desc);

		mLv_teacher = (ListView) findViewById(R.id.lv_teacher);

		rl_stu = (RelativeLayout) findViewById(R.id.rl_stu);
		tv_stu_num = (TextView) findViewById(R.id.tv_stu_num);
		// Ids listed in display order so that index i of students_civs matches member i.
		int[] iv = { R.id.iv_stu_1, R.id.iv_stu_2, R.id.iv_stu_3,
				R.id.iv_stu_4, R.id.iv_stu_5 };
		for (int i = 0; i < 5; i++) {
			students_civs[i] = (NetworkImageView) findViewById(iv[i]);
		}

		recv_msg_policy_tv = (TextView) findViewById(R.id.recv_msg_policy_tv);
		msg_policy_prompt = (TextView) findViewById(R.id.msg_policy_prompt);
		
		mTv_youcan = (TextView) findViewById(R.id.youcan);
		btn_disband = (Button) findViewById(R.id.btn_disband);
		msg_policy_rl = (RelativeLayout) findViewById(R.id.msg_policy_rl);
		msg_policy_rl.setOnClickListener(this);
		rl_stu.setOnClickListener(this);
		
		btn_disband.setOnClickListener(this);
		btn_disband.setVisibility(View.GONE);
		mTv_youcan.setVisibility(View.GONE);
		
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		btn_exit.setVisibility(View.GONE);
		
		toggle_shield_msg = (Switch) findViewById(R.id.toggle_shield_msg);
		tv_shield_msg = (TextView) findViewById(R.id.tv_shield_msg);
	}

	//BaseActivity
	@Override
	protected boolean registerReceiver() {
		// Opting in makes BaseActivity deliver the actions added in setBroadcastFilter to
		// onReceive.
		return true;
	};
	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_GROUP_DETAIL_REFRESH");
	};
	@Override
	public void onReceive(String intentFilter, int status, Bundle extras) {
		if (intentFilter.equals("ACTION_GROUP_DETAIL_REFRESH")) {
			// Only this status rereads the cache and redraws; any other status shows the bundle's
			// "message" text as a toast and leaves the screen unchanged.
			if (status == 1048580){
				groupDetailModel = AppContext.getInstance().userSetting.getGroupDetailCache(group_id);
				refreshViewByBroadCast();	
			}
			else
				BJToast.makeToastAndShow(this, extras.getString("message"));
		}
	}
	LoadingDialog loadingDialog;
	long group_id;
	
	GroupDetailModel groupDetailModel;
	private void refreshViewByBroadCast() {
		// The course-detail URL is kept as the view's tag; onClick reads it back to open
		// WebViewActivity.
		tv_desc.setTag(groupDetailModel.result.im_group_detail.class_course_detail_url);
		tv_desc.setOnClickListener(this);
		

		List<GroupDetailModel.Teacher> teachers = groupDetailModel.result.im_group_teacher;
		// Institutions are merged into the list only when the teacher list is non-null; the merged
		// list is ordered by sort before the adapter gets it.
		if ( teachers != null ){
			List<TeacherAdapterItem> items = getTeacherAdapterItemFromTeacher(teachers);
			List<GroupDetailModel.Institution> institutions = groupDetailModel.result.im_group_org;
			if ( institutions != null ){
				items.addAll(getTeacherAdapterItemFromInstitution(institutions));
			}

			mTeacherAdapter = new TeacherAdapter(sort(items));
			mLv_teacher.setAdapter(mTeacherAdapter);
			mTeacherAdapter.notifyDataSetChanged();
			// The list is given its full content height here, because its height is set once per
			// refresh rather than by scrolling.
			setListViewHeightBasedOnChildren(mLv_teacher);
		}
		
		// Teachers and institutions count toward member_count, so they are subtracted. For
		// example, member_count 30 with 2 teachers and 1 institution gives 27, shown as "27人  >".
		int minus_teachers = 0, minus_institutions = 0;
		if (groupDetailModel.result.im_group_teacher != null) {

			minus_teachers = groupDetailModel.result.im_group_teacher.size();
		}
		if (groupDetailModel.result.im_group_org != null)
			minus_institutions = groupDetailModel.result.im_group_org.size();
		student_count = groupDetailModel.result.im_group_detail.member_count
				- minus_teachers - minus_institutions;

		tv_stu_num.setText(student_count + "人  >");
		List<GroupDetailModel.Member> members = groupDetailModel.result.im_group_members;
		if ( members != null ){
			// Slots are made visible one per member, in list order.
			for (int i=0;i<members.size();i++){
				students_civs[i].setVisibility(View.VISIBLE);
				students_civs[i].setImageUrl(members.get(i).avatar_url);
			}
		}
		// Marks the detail half as rendered; the dialog closes here only if the profile half has
		// already finished.
		refresh1 = true;
		if (refresh1&&refresh2&&loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	boolean refresh1 = false;
	boolean refresh2 = false;
	//IM
	private void refreshView(Group group, boolean canLeave, boolean canDel, IMConstants.IMReceiveGroupMessagePolicy policy){
		mTv_group_name.setText(group.getGroup_name());
		tv_desc.setText(group.getDescription());
		switch (policy.value()) {
		case 0:
			recv_msg_policy_tv.setText("接收所有消息");
			msg_policy_prompt.setText(NewGroupInfoActivity.ALL_MSG_TXT);
			break;
		case 1:
			recv_msg_policy_tv.setText("只接收老师消息");
			msg_policy_prompt.setText(NewGroupInfoActivity.TEACHER_MSG_ONLY_TXT);
			break;
		case 2:
			recv_msg_policy_tv.setText("屏蔽所有消息");
			msg_policy_prompt.setText(NewGroupInfoActivity.SHIELD_MSG_TXT);
			break;
		}
		
		if (canLeave)
			btn_exit.setVisibility(View.VISIBLE);
		if (canDel){
			mTv_youcan.setVisibility(View.VISIBLE);
			btn_disband.setVisibility(View.VISIBLE);
		}
		// Marks the profile half as rendered for the shared dismissal check.
		refresh2 = true;
		if (refresh1&&refresh2&&loadingDialog.isShowing())
			loadingDialog.dismiss();
		// push_status 0 unchecks the switch and 1 checks it; any other value leaves the switch and
		// its text as they were.
		switch(group.getPush_status()){
		case 0:
			tv_shield_msg.setText("你可以收到新消息提醒");
			toggle_shield_msg.setChecked(false);
			break;
		case 1:
			tv_shield_msg.setText("你不会收到新消息提醒");
			toggle_shield_msg.setChecked(true);
			break;
		}
		// The listener is attached after setChecked, so setting the initial state does not send a
		// policy change to the server. Each refresh replaces the previous listener.
		toggle_shield_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					BJIMManager.getInstance().setMessageNoDisturbPolicy(group_id, IMConstants.IMMessageNoDisturbPolicy.OPEN_NO_DISTURB, NewGroupInfoActivity.this);
				}else{
					BJIMManager.getInstance().setMessageNoDisturbPolicy(group_id, IMConstants.IMMessageNoDisturbPolicy.CLOSE_NO_DISTURB, NewGroupInfoActivity.this);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the course-detail URL stored in the tag by refreshViewByBroadCast.
		case R.id.tv_desc:
			String url = (String) v.getTag();
			Intent intent_ = new Intent(this, WebViewActivity.class);
			intent_.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent_.putExtra("url", url);
			startActivityWithStandTransition(intent_);
			break;
		case R.id.rl_stu:
			// student_count is 0 until a detail has been rendered, so a tap before then also gets
			// the toast.
			if (student_count <= 0) {
				BJToast.makeToastAndShow(this, "该群内还没有学生哦");
				return;
			}
			// the members' list of the IM kit, which also searches them
			GroupDetailActivity.launch(this, (int) group_id);
			break;
		case R.id.msg_policy_rl:
			// Item dialog whose indexes 0 to 2 map to the three policy calls; index 3, the cancel
			// item, sends nothing. The outcome arrives in onSetReceiveGroupMessagePolicyFinish.
			new BJDialog.Builder(this)
					.setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS)
					.setButtons(new String[] { "接收所有消息", "只接收老师消息", "屏蔽所有消息", "取消" })
					.setCancelable(true)
					.setOnBJDialogButtonClick(
							new BJDialog.OnBJDialogButtonClick() {
								@Override
								public boolean onClick(View button,
										int buttonIndex, EditText editText) {
									if (buttonIndex == 0) {
										BJIMManager.getInstance().setReceiveGroupMessage(group_id, NewGroupInfoActivity.this);
									} else if (buttonIndex == 1) {
										BJIMManager.getInstance().setOnlyReceiveTeachersMessage(group_id, NewGroupInfoActivity.this);
									} else if (buttonIndex == 2) {
										BJIMManager.getInstance().setShieldGroupMessage(group_id, NewGroupInfoActivity.this);
									}
									return false;
								}
							}).build().show();
			break;
		case R.id.btn_exit:
			onExitGroup();
			break;
		case R.id.btn_disband:
			onDisbandGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * Confirmation dialog for leaving the group. The callback puts a fresh loading dialog into the
	 * shared loadingDialog field, so onLeaveGroupFinish dismisses this one and not the one from
	 * onCreate.
	 */
	private void onExitGroup() {
		new BJDialog.Builder(this)
				.setCancelIndex(0)
				.setCancelable(true)
				.setMessage("你要退出该群么？\n退出之后无法再次加入！")
				.setButtons(new String[] { "取消", "退出" })
				.setTitleColor(getResources().getColor(R.color.ns_blue))
				.setButtonColors(
						new int[] {
								getResources().getColor(R.color.ns_grey_600),
								getResources().getColor(R.color.ns_blue) })
				.setOnBJDialogButtonClick(
						new BJDialog.OnBJDialogButtonClick() {
							@Override
							public boolean onClick(View button,
									int buttonIndex, EditText editText) {
								loadingDialog = LoadingDialog.createLoadingDialog(NewGroupInfoActivity.this, true);
								loadingDialog.setLoadingText(getString(R.string.isLoading));
								loadingDialog.show();
								BJIMManager.getInstance().leaveGroup(group_id, NewGroupInfoActivity.this);
								return false;
							}
						}).build().show();
	}

	/**
	 * Same flow as onExitGroup but calls deleteGroup, which is answered by onDelGroupFinish.
	 */
	private void onDisbandGroup() {
		new BJDialog.Builder(this)
				.setCancelIndex(0)
				.setCancelable(true)
				.setMessage("你要解散该群么？\n解散后此群将消失！")
				.setButtons(new String[] { "取消", "解散" })
				.setTitleColor(getResources().getColor(R.color.ns_blue))
				.setButtonColors(
						new int[] {
								getResources().getColor(R.color.ns_grey_600),
								getResources().getColor(R.color.ns_blue) })
				.setOnBJDialogButtonClick(
						new BJDialog.OnBJDialogButtonClick() {
							@Override
							public boolean onClick(View button,
									int buttonIndex, EditText editText) {
								loadingDialog = LoadingDialog.createLoadingDialog(NewGroupInfoActivity.this, true);
								loadingDialog.setLoadingText(getString(R.string.isLoading));
								loadingDialog.show();
								BJIMManager.getInstance().deleteGroup(group_id, NewGroupInfoActivity.this);
								return false;
							}
						}).build().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// startChatTo is called with the group on every resume, including the first one after
		// onCreate.
		BJIMManager.getInstance().startChatTo(group_id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}
	
	//IM BJIMManager.SetReceiveGroupMessagePolicyListener
	@Override
	public void onSetReceiveGroupMessagePolicyFinish(Group group, int code, String msg){
		// Callbacks for other groups are ignored. On success the label is taken from BJIMManager's
		// current group status rather than from the item the user picked, using the same 0, 1 and
		// 2 mapping as refreshView.
		if (group.getGroup_id() == group_id) {
			if (code == 0) {
				BJToast.makeToastAndShow(this, "设置成功！");
				switch (BJIMManager.getInstance().getGroupStatus(group_id)) {
				case 0:
					recv_msg_policy_tv.setText("接收所有消息");
					msg_policy_prompt.setText(NewGroupInfoActivity.ALL_MSG_TXT);
					break;
				case 1:
					recv_msg_policy_tv.setText("只接收老师消息");
					msg_policy_prompt.setText(NewGroupInfoActivity.TEACHER_MSG_ONLY_TXT);
					break;
				case 2:
					recv_msg_policy_tv.setText("屏蔽所有消息");
					msg_policy_prompt.setText(NewGroupInfoActivity.SHIELD_MSG_TXT);
					break;
				}
			}
			else {
				BJToast.makeToastAndShow(this, "设置失败：" + msg);
			}
		}
	}
	
	//IM
	private class TeacherAdapterItem {
		public String avatar;
		public String name;
		public int role;
		public String info;
	}
	//IM
	public List<TeacherAdapterItem> getTeacherAdapterItemFromTeacher(List<GroupDetailModel.Teacher> teachers){
		List<TeacherAdapterItem> items = new ArrayList<NewGroupInfoActivity.TeacherAdapterItem>();
		for (GroupDetailModel.Teacher teacher : teachers){
			TeacherAdapterItem item = new TeacherAdapterItem();
			item.name = teacher.user_name;
			item.role = teacher.user_role;
			item.avatar = teacher.avatar_url;
			item.info = teacher.str_begin_time;
			items.add(item);
		}
		return items;
	}
	//IM
	public List<TeacherAdapterItem> getTeacherAdapterItemFromInstitution(List<GroupDetailModel.Institution> institutions){
		List<TeacherAdapterItem> items = new ArrayList<NewGroupInfoActivity.TeacherAdapterItem>();
		for (GroupDetailModel.Institution institution : institutions){
			TeacherAdapterItem item = new TeacherAdapterItem();
			item.name = institution.user_name;
			item.role = institution.user_role;
			item.avatar = institution.avatar_url;
			items.add(item);
		}
		return items;
	}
	//IM
	public List<TeacherAdapterItem> sort(List<TeacherAdapterItem> items){
		List<TeacherAdapterItem> ret = new ArrayList<NewGroupInfoActivity.TeacherAdapterItem>();
		
		for (TeacherAdapterItem item : items){
			if (item.role == IMConstants.IMMessageUserRole.INSTITUTION.value()){
				ret.add(item);
			}
		}
		for (TeacherAdapterItem item : items){
			if (item.role == IMConstants.IMMessageUserRole.TEACHER.value()
					&& item.info!=null){
				ret.add(item);
			}
		}
		
		for (TeacherAdapterItem item : items){
			if (!ret.contains(item))
				ret.add(item);
		}
		return ret;
	}
	
	//IM
	private class TeacherAdapter extends BaseAdapter {
		private List<TeacherAdapterItem> mList;

		public TeacherAdapter(List<TeacherAdapterItem> list) {
			mList = list;
		}

		public void setList(List<TeacherAdapterItem> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; every field is rewritten below so no old
			// values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_group_teacher, null);
			}
			NetworkImageView iv_avatar;
			TextView tv_name, tv_info, tv_teacher;
			View line;
			iv_avatar = (NetworkImageView) convertView
					.findViewById(R.id.iv_avatar);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			tv_teacher = (TextView) convertView.findViewById(R.id.teacher);
			line = convertView.findViewById(R.id.line);
			
			TeacherAdapterItem item = mList.get(position);

			iv_avatar.setImageUrl(item.avatar);
			tv_name.setText(item.name);
			// Null info is cleared explicitly, so a recycled row never keeps a previous teacher's
			// text.
			if ( item.info != null ){
				tv_info.setText(item.info);
			} else {
				tv_info.setText("");
			}

			// Only the first row shows the section header and hides the divider, so the header
			// heads the whole list whatever role that row has.
			if (position == 0) {
				line.setVisibility(View.GONE);
				tv_teacher.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.VISIBLE);
				tv_teacher.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
	
	//IM
	@Override
	public void onDelGroupFinish(int code, String msg) {
		// Code 0 means success: the result is set, then the activity finishes. The loading dialog
		// is dismissed in both branches.
		if (code == 0) {
			BJToast.makeToastAndShow(this, "删除成功！");
			setResult(DELETE_OR_EXIT_GROUP);
			finish();
		} else {
			BJToast.makeToastAndShow(this, "删除失败：" + msg);
		}
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();	
	}
	//IM
	@Override
	public void onLeaveGroupFinish(int code, String msg) {
		// Same handling as onDelGroupFinish, but for leaving the group.
		if (code == 0) {
			BJToast.makeToastAndShow(this, "退出成功！");
			setResult(DELETE_OR_EXIT_GROUP);
			finish();
		} else {
			BJToast.makeToastAndShow(this, "退出失败：" + msg);
		}
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	//IM
	@Override
	public void onGetGroupProfile(GroupProfile profile){
		// On a null profile refresh2 stays false, so the dialog has to be dismissed here directly.
		if (profile == null){
			BJToast.makeToastAndShow(this, "获取群信息失败！");
			if (loadingDialog.isShowing())
				loadingDialog.dismiss();
		} else {
			refreshView(profile.group, profile.canLeave, profile.canDel, profile.policy);
		}
	}
	//IM
	@Override
	public void onSetMessageNoDisturbPolicyFinish (Group group, int code, String msg){
		// Callbacks for other groups are ignored. The text follows the switch's current state,
		// since the switch already shows the state that was requested.
		if (group.getGroup_id() == group_id) {
			if (code == 0) {
				if (toggle_shield_msg.isChecked()) {
					tv_shield_msg.setText("你不会收到新消息提醒");
				} else {
					tv_shield_msg.setText("你可以收到新消息提醒");
				}
				BJToast.makeToastAndShow(this, "设置成功！");
			} else {
				BJToast.makeToastAndShow(this, "设置失败：" + msg);
			}
		}
	}
	
	 /**
	  * Measures every row and sets the list's height to padding plus the row heights plus one
	  * divider between each pair of rows, so that the whole list fits without scrolling. For
	  * example, three 60 px rows, no padding and a 1 px divider give 180 + 2 = 182.
	  */
	 public static void setListViewHeightBasedOnChildren(ListView listView) {
	        // 获取ListView对应的Adapter
	        ListAdapter listAdapter = listView.getAdapter();
	        if (listAdapter == null) {
	            return;
	        }
	        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            // Rows inflated with a null parent carry no layout params; giving them
	            // wrap_content params lets measure work on them.
	            if (listItem instanceof ViewGroup) {
	                listItem.setLayoutParams(new ViewGroup.LayoutParams(
	                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	            }
	            // Passing 0 for both sizes is MeasureSpec.UNSPECIFIED, so each row reports its
	            // natural height.
	            listItem.measure(0, 0); // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	        }
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        // listView.getDividerHeight()获取子项间分隔符占用的高度
	        // params.height最后得到整个ListView完整显示需要的高度
	        listView.setLayoutParams(params);
	    }
}
