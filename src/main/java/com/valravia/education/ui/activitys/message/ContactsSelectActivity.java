/*
 * Lets the user pick IM groups and student contacts and send each of them a text message holding
 * the coupon URL from the start intent. refreshAllView builds one list, groups first and then
 * students, each wrapped in a private subclass that carries a checked flag. The click listener and
 * the adapter both treat positions below the group count as groups. Taps toggle the flag and keep
 * mSelectList in step, and that list drives the confirm button label. Confirming opens a dialog
 * whose send button calls sendCoupons, which sends one message per selected entry and closes the
 * page.
 */
package com.valravia.education.ui.activitys.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.models.IMMessageFactory;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.SideBar;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人页面
 */
public class ContactsSelectActivity extends BaseActivity {
    /**
     * 跳转
     */
    public static void actionStart(Context context, String url) {
        // The url goes in the "url" extra, which onCreate reads back and sendCoupons uses as the
        // text of every message.
        Intent intent = new Intent(context, ContactsSelectActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private ListView mListview;
    private SideBar mSideBar;
    private TextView mDialog;
    // 集合
    private List<Group> mGroupList; // 我的群组
    /**
     * Holds the MyGroup entries followed by the MyUser entries, in display order; the adapter
     * indexes it directly by row position.
     */
    private List mSortList; // 所有联系人
    /**
     * Holds the checked entries in tap order; its size sets the confirm label and the dialog
     * count, and sendCoupons iterates over it.
     */
    private List mSelectList; // 选中集合
    // 字段
    private String mCouponsUrl;

    private LoadingDialog mLoading;
    // 适配器
    private MyStuAdapter mStuAdapter; // 联系人列表适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_select);

        initNavigationbar(this);
        mNavigationbar.setLeftButtonString(getString(R.string.cancel));
        mNavigationbar.setCenterString("选择联系人");
        mNavigationbar.setRightButtonString(getString(R.string.conform));

        // getStringExtra yields null when the starter omitted the extra; the value is passed
        // unchanged to createTxtMessage for every recipient.
        mCouponsUrl = getIntent().getStringExtra("url");

        initView();
    }

    /**
     * Must run after setContentView because it looks up views in that layout.
     */
    private void initView() {
        mListview = (ListView) findViewById(R.id.listview);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        mDialog = (TextView) findViewById(R.id.dialog);
        mSideBar.setTextView(mDialog);

        mStuAdapter = new MyStuAdapter();
        mListview.setAdapter(mStuAdapter);
        // The lists are created after the adapter is attached; getCount's null check covers that
        // gap, and refreshAllView must run after both lists exist because it appends to them.
        mSortList = new ArrayList();
        mSelectList = new ArrayList();
        refreshAllView();
    }

    /**
     * Appends to mSortList without clearing it; it runs only from initView.
     */
    private void refreshAllView() {
        // Kept as a field because its size marks the boundary between group rows and student rows
        // in both the click handler and getView.
        mGroupList = BJIMManager.getInstance().getMyGroups();
        if (mGroupList != null) {
            for (Group group : mGroupList) {
                // Copies the fields into a MyGroup so that the checked state lives in the copy and
                // not in the object returned by BJIMManager.
                MyGroup myGroup = new MyGroup();
                myGroup.setGroup_id(group.getGroup_id());
                myGroup.setAvatar(group.getAvatar());
                myGroup.setGroup_name(group.getGroup_name());
                mSortList.add(myGroup);
            }
        }
        List<User> myStudentContacts = BJIMManager.getInstance().getMyStudentContacts();
        if (myStudentContacts != null) {
            for (User myContact : myStudentContacts) {
                MyUser myUser = new MyUser();
                myUser.setUser_id(myContact.getUser_id());
                myUser.setRole(myContact.getRole());
                myUser.setAvatar(myContact.getAvatar());
                myUser.setName(myContact.getName());
                mSortList.add(myUser);
            }
        }

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 0 to groupCount-1 are groups and the rest are students; with 3 groups
                // and 5 students, position 2 is the last group and position 3 is the first
                // student.
                if (mGroupList != null && mGroupList.size() > 0 && position < mGroupList.size()) {
                    MyGroup group = (MyGroup) mStuAdapter.getItem(position);
                    boolean checked = group.checked;
                    // The flag and the mSelectList membership are flipped together so the two
                    // always agree.
                    if (checked) {
                        group.checked = false;
                        mSelectList.remove(group);
                    } else {
                        group.checked = true;
                        mSelectList.add(group);
                    }
                } else {
                    MyUser myUser = (MyUser) mStuAdapter.getItem(position);
                    boolean checked = myUser.checked;
                    if (checked) {
                        myUser.checked = false;
                        mSelectList.remove(myUser);
                    } else {
                        myUser.checked = true;
                        mSelectList.add(myUser);
                    }
                }
                // Re-binds the rows so that getView redraws each checkbox from its flag; the
                // checkbox itself has no listener.
                mStuAdapter.notifyDataSetChanged();

                // With 2 selections the button reads 确定(2) in blue; at zero it goes back to the
                // plain label in black.
                if (mSelectList.size() > 0) {
                    mNavigationbar.setRightButtonString("确定" + "(" + mSelectList.size() + ")");
                    mNavigationbar.setRightButtonColor(getResources().getColor(R.color.ns_blue));
                } else {
                    mNavigationbar.setRightButtonString("确定   ");
                    mNavigationbar.setRightButtonColor(getResources().getColor(R.color.black));
                }
            }
        });
    }

    private class MyGroup extends Group {
        boolean checked;
    }

    private class MyUser extends User {
        boolean checked;
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        // Does nothing when nothing is selected, so no dialog opens.
        if (mSelectList.size() > 0) {

            new BJDialog.Builder(this)
                    .setMessage("向这" + mSelectList.size() + "个联系人发送优惠券")
                    .setButtons(new String[]{"取消", "发送"})
                    .setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources()
                            .getColor(R.color.ns_blue)})
                    .setCancelable(true)
                    .setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

                        @Override
                        public boolean onClick(View button, int buttonIndex, EditText editText) {
                            // Index 1 is the "发送" button; "取消" at index 0 just closes the dialog.
                            if (buttonIndex == 1) {
                                sendCoupons();
                            }
                            return false;
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * 向选中的联系人发送优惠券消息
     */
    private void sendCoupons() {
        for (Object o : mSelectList) {
            // A new message is built for each entry because each message gets its own receiver.
            final IMMessage msg = IMMessageFactory.createTxtMessage(mCouponsUrl);
            if (o instanceof MyGroup) {
                MyGroup myGroup = (MyGroup) o;
                // The receiver is fetched again from BJIMManager by id, or by id and role for
                // users, instead of sending to the local copy.
                Group group = BJIMManager.getInstance().getGroup(myGroup.getGroup_id(), null);
                msg.setReceiveGroup(group);
            } else if (o instanceof MyUser) {
                MyUser myUser = (MyUser) o;
                User user = BJIMManager.getInstance().getUser(myUser.getUser_id(), myUser.getRole(), null);
                msg.setReceiveUser(user);
            }
            BJIMManager.getInstance().sendMessage(msg, new BJIMManager.SendMessageListener() {
                @Override
                public void onSendMessage(int i, String s) {
                }
            });
        }
        // Runs right after the loop, so the page closes before any send result arrives.
        finish();
    }

    private class MyStuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 during the window before initView creates mSortList.
            return mSortList == null ? 0 : mSortList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSortList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            // Inflates and caches child views only for a new row; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ContactsSelectActivity.this).inflate(R.layout.item_contacts_select_list, null);
                mViewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                mViewHolder.logo = (NetworkImageView) convertView.findViewById(R.id.logo);
                mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                mViewHolder.line_item = convertView.findViewById(R.id.line_item);
                mViewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            boolean checked;
            // Only row 0 shows the 群组 header, and header rows hide the divider line.
            if (mGroupList != null && mGroupList.size() > 0 && position < mGroupList.size()) {//群组
                MyGroup g = (MyGroup) getItem(position);
                checked = g.checked;
                mViewHolder.logo.setAliyunImageUrl(g.getAvatar());
                mViewHolder.tv_name.setText(g.getGroup_name());
                if (position == 0) {
                    mViewHolder.tv_index.setVisibility(View.VISIBLE);
                    mViewHolder.tv_index.setText("群组");
                    mViewHolder.line_item.setVisibility(View.GONE);
                } else {
                    mViewHolder.tv_index.setVisibility(View.GONE);
                    mViewHolder.line_item.setVisibility(View.VISIBLE);
                }
            } else { //学生
                MyUser u = (MyUser) getItem(position);
                checked = u.checked;
                mViewHolder.logo.setAliyunImageUrl(u.getAvatar());
                mViewHolder.tv_name.setText(u.getName());
                // The 我的学生 header goes on the first student row, which is position groupCount:
                // with 3 groups that is position 3, and with a null or empty group list it is
                // position 0.
                if ((mGroupList == null && position == 0) || (mGroupList != null && position == mGroupList.size())) {
                    mViewHolder.tv_index.setVisibility(View.VISIBLE);
                    mViewHolder.tv_index.setText("我的学生");
                    mViewHolder.line_item.setVisibility(View.GONE);
                } else {
                    mViewHolder.tv_index.setVisibility(View.GONE);
                    mViewHolder.line_item.setVisibility(View.VISIBLE);
                }
            }
            // Set on every bind because a recycled row would otherwise keep the previous row's
            // checkbox state.
            if (checked) {
                mViewHolder.cb.setChecked(true);
            } else {
                mViewHolder.cb.setChecked(false);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tv_index;
            NetworkImageView logo;
            TextView tv_name;
            CheckBox cb;
            View line_item;
        }
    }
}
