/*
 * Builds and shows one mixed contact list for the messaging screen: three fixed rows (system
 * secretary, customer service, a student-resource entry), then institution contacts, groups and
 * students, with a side bar that jumps to a student letter. refreshData rebuilds mListData from
 * BJIMManager on view creation, on resume, on pull-to-refresh, on contact-change events and on
 * red-point command messages, then asks IMManager for student statuses. A status broadcast makes
 * refreshStatus load the stored status model and redraw. MyContactsAdapter reads the same
 * mListData directly, so its row headers, badges and side-bar jumps depend on the order in which
 * refreshData adds items.
 */
package com.valravia.education.ui.activitys.message;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baijiahulian.common.image.CommonImageView;
import com.baijiahulian.common.image.ImageLoader;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.models.IMCmdMessageBody;
import com.valravia.education.BaseFragment;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.faketeacherlibrary.model.StuResRedPointModel;
import com.valravia.education.faketeacherlibrary.mvplogic.sturesource.StuResourceListActivity;
import com.valravia.education.faketeacherlibrary.network.JsonUtils;
import com.valravia.education.manager.IMManager;
import com.valravia.education.models.StudentStatusResultModel;
import com.valravia.education.views.SideBar;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Handles both item taps and IM events; the event listener is registered in initView, which runs
 * from onViewCreated, so no events arrive before the view exists.
 */
public class MyContactsListFragment extends BaseFragment implements AdapterView.OnItemClickListener, BJIMManager.BJIMEventListener {

    /**
     * Raw list mixing User and Group objects. The adapter and onItemClick work by index, so after
     * each rebuild indices 0, 1 and 2 hold the secretary, customer service and resource rows.
     */
    private List mListData;
    private MyContactsAdapter mContactsAdapter;
    private ListView mListview;
    private SideBar mSideBar;
    private TextView mDialog;
    // 学生list
    private List<User> mStudentContacts;
    private List<Group> myGroups;
    private SwipeRefreshLayout mLayout;
    private List<User> mBlackList;
    /**
     * Ids copied from mBlackList at the end of each refreshData. It stays null while mBlackList is
     * null, and isInBlackList then reports false for every user.
     */
    private HashSet<Long> blackListIdSet;
    /**
     * Null until the first refreshStatus; while it is null, getView shows no status badge on any
     * row.
     */
    private StudentStatusResultModel mStudentStatusModel;
    private IMCmdMessageBody StuResourceRedPointBody;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_studentlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Builds the list at once. onResume runs after onViewCreated in the fragment lifecycle and
        // calls refreshData again, so the first display rebuilds the list twice.
        refreshData();
    }

    private void initView(View view) {
        mListview = (ListView) view.findViewById(R.id.listview);
        mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
        mDialog = (TextView) view.findViewById(R.id.dialog);
        mSideBar.setTextView(mDialog);
        mLayout = (SwipeRefreshLayout) view.findViewById(R.id.contract_list);
        // 设置刷新控件颜色
        mLayout.setColorSchemeColors(getResources().getColor(R.color.blue100));
        mLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the whole rebuild, including the student status request.
                refreshData();
            }
        });

        mContactsAdapter = new MyContactsAdapter();
        mListData = new ArrayList();
        mListview.setAdapter(mContactsAdapter);
        mListview.setOnItemClickListener(this);
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                                          @Override
                                          public void onScrollStateChanged(AbsListView view, int scrollState) {

                                          }

                                          @Override
                                          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                              // Swipe-to-refresh is enabled only when the first
                                              // row sits exactly at the top edge, so a downward
                                              // drag in the middle of the list scrolls instead of
                                              // refreshing. With no child views, refresh stays
                                              // disabled.
                                              boolean enable = false;
                                              if (mListview != null && mListview.getChildCount() > 0) {
                                                  final boolean firstItemVisible = mListview.getFirstVisiblePosition() == 0;
                                                  final boolean topOfFirstItemVisible = mListview.getChildAt(0).getTop() == 0;
                                                  enable = firstItemVisible && topOfFirstItemVisible;
                                              }
                                              mLayout.setEnabled(enable);
                                          }
                                      }
        );
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                int position;
                // The first side-bar entry maps to section 0, which getPositionForSection turns
                // into row 0, the top of the list. Any other entry is passed as the char code of
                // its first character; for example touching "C" passes 67 and lands on the first
                // student whose header is C.
                if (s.equals(mSideBar.getZimu()[0])) {
                    position = mContactsAdapter.getPositionForSection(0);
                } else {
                    position = mContactsAdapter.getPositionForSection(s.charAt(0));
                }
                // A result of -1 means no student has that header, and the list then stays where
                // it is.
                if (position != -1) {
                    mListview.setSelection(position);
                }
            }
        });
        // Registered here and removed in onDestroyView. The two calls must stay paired, or events keep
        // reaching this fragment after its view is destroyed.
        BJIMManager.getInstance().registerEventListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BJIMManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BJIMManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every return to the screen, so the resource row's red dot follows the
        // current userSetting flag.
        refreshData();
    }

    private void refreshData() {
        //contact
        synchronized (this) {
            // Runs under the fragment's own lock, so two rebuilds started on different threads
            // cannot interleave their changes to mListData.
            mListData.clear();
            mLayout.setRefreshing(true);

            User sys = BJIMManager.getInstance().getSystemSecretary();
            User kefu = BJIMManager.getInstance().getCustomWaiter();
            // Placeholder row for the student-resource entry. getView renders any User whose role
            // is null as this entry, and onItemClick opens the resource list for index 2, where
            // this row is added below.
            User stuResource=new User(Integer.MIN_VALUE,"我的生源","",null);

            // Fetched from BJIMManager on every rebuild. mStudentContacts is kept in a field
            // because requstStatus reads it after the rebuild.
            myGroups = BJIMManager.getInstance().getMyGroups();
            mStudentContacts = BJIMManager.getInstance().getMyStudentContacts();
           List<User> myInstitutionContacts= BJIMManager.getInstance().getMyInstitutionContacts();

            // Fixed order: secretary at 0, customer service at 1, resource entry at 2. onItemClick
            // relies on indices 0 and 2.
            mListData.add(sys);
            mListData.add(kefu);

            mListData.add(stuResource);
            if(myInstitutionContacts!=null)
            {
                if (! mListData.contains(myInstitutionContacts)) {
                    // Institution contacts start at index 3, so with two institutions the groups
                    // begin at index 5.
                    mListData.addAll(myInstitutionContacts);
                }
            }
            System.out.println("### list organ size"+  mListData.size());





            if(myGroups!=null)
            {
                for (Group g : myGroups)
                {
                    System.out.println("### g" + g.getGroup_name());
                }
                if (! mListData.contains(myGroups)) {
                    // Groups follow the institutions. getView puts the group header only on the
                    // first Group row.
                    mListData.addAll(myGroups);

                }


            }
                System.out.println("### list group size"+  mListData.size());


            // Students come last. Without a student list, the list ends after the groups.
            if (mStudentContacts != null) {
                List<User> noHeaderList = new ArrayList<>();
                // Adds students letter by letter in side-bar order, so students who share a header
                // sit together and getPositionForSection finds the first of each run. A student
                // already in the list is not added again.
                for (int i = 0; i < mSideBar.getZimu().length; i++) {
                    String index = mSideBar.getZimu()[i];
                    for (User stu : mStudentContacts) {
                        String header = stu.getName_header();
                        if (index.equalsIgnoreCase(header))
                        {
                            if (! mListData.contains(stu)) {
                                mListData.add(stu);
                            }


                        }
                    }

                }
                // Second pass: any STUDENT whose header is empty, or is not exactly one letter or
                // '#', gets its header rewritten to "#" and is collected. For example, an empty
                // header and a two-character header such as "Zh" both become "#", while a header
                // "b" is left untouched.
                for (int i = 0; i < mStudentContacts.size(); i++) {
                    User user = mStudentContacts.get(i);
                    if (user.getRole() == IMConstants.IMMessageUserRole.STUDENT) {
                        String header = user.getName_header();
                        if(TextUtils.isEmpty(header))
                        {
                            if(!noHeaderList.contains(user))
                            {
                                user.setName_header("#");
                                noHeaderList.add(user);
                            }
                         }else if(!header.matches("^[a-zA-Z#]"))
                            {
                                if(!noHeaderList.contains(user))
                                {
                                    user.setName_header("#");
                                    noHeaderList.add(user);
                                }
                            }
                    }
                }
                // The rewritten students go after all lettered students and form the last block of
                // the list.
                mListData.addAll(noHeaderList);
                System.out.println("### list stu size"+  mListData.size());

            }


            mContactsAdapter.notifyDataSetChanged();


            // No status result is used here; badges appear once refreshStatus loads
            // mStudentStatusModel and redraws.
            requstStatus();



            // The id set is rebuilt from scratch on each refresh, so removals from mBlackList are
            // reflected.
            if (mBlackList != null) {
                blackListIdSet = new HashSet<>();
                for (int i = 0; i < mBlackList.size(); i++) {
                    blackListIdSet.add(mBlackList.get(i).getUser_id());
                }
            }
            // The spinner is cleared at the end of the rebuild; onReceive clears it again when a
            // status broadcast arrives.
            mLayout.setRefreshing(false);
        }

    }

    //=====================reveiver======================

    @Override
    protected boolean registerReceiver() {
        // Returns true; setBroadcastFilter and onReceive below name and handle the one action this
        // fragment listens for.
        return true;
    }
    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_STU_STATUS");
    }
    @Override
    public void onReceive(String action, int what, Bundle bundle) {
        if (action.equals("ACTION_STU_STATUS")) {
            // Any status broadcast stops the refresh spinner, whatever its code.
            mLayout.setRefreshing(false);
            // One code reloads the stored status model into the list; the other shows the bundle's
            // "message" string as a toast. Any other code only stops the spinner.
            if (what == 1048580) {
                refreshStatus();
            } else if (what == 1048581) {
                BJToast.makeToastAndShow(mListview.getContext(), bundle.getString("message"));
            }
        }
    }

    public void requstStatus() {
        // Sends nothing when there are no students. Ids are joined with commas and no trailing
        // comma; for example ids 12, 34 and 56 give "12,34,56".
        if (mStudentContacts != null && mStudentContacts.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mStudentContacts.size(); i++) {
                User user = mStudentContacts.get(i);
                sb.append(user.getUser_id());
                if (i != mStudentContacts.size() - 1) {
                    sb.append(",");
                }
            }
            IMManager.getInstance().getStudentStatus(sb.toString());
        }
    }

    private void refreshStatus() {
        // Reads the status model stored in userSetting rather than anything carried by the
        // broadcast, then redraws so getView can attach badges.
        mStudentStatusModel = AppContext.getInstance().userSetting.getContactsStuStatus();
        mContactsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions are indices into mListData. Index 0 is the system secretary, whose id is
        // fetched again from BJIMManager instead of being read from the row.
        if (position == 0) {
            User sys = BJIMManager.getInstance().getSystemSecretary();
            Intent intent = new Intent(getActivity(), MessageListActivity.class);
            intent.putExtra("USER_ID", sys.getUser_id());
            startActivity(intent);
        }
     else if(position==2)
        {
            CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.MY_STU_RESOURCE);
            //进入学员资源界面
            Intent intent=new Intent(getActivity(),StuResourceListActivity.class);
            startActivity(intent);

        }
        else {
            // Every other row, including customer service at index 1, opens a chat: a group by
            // GROUP_ID, a user by USER_ID plus the role's value.
            Intent intent = new Intent(getActivity(), ChatIMActivity.class);
            Object item = mContactsAdapter.getItem(position);
            if (item instanceof Group) {
                intent.putExtra("GROUP_ID", ((Group) item).getGroup_id());
            } else {
                User user = (User) item;
                intent.putExtra("USER_ID", user.getUser_id());
                intent.putExtra("USER_ROLE", user.getRole().value());
            }
            startActivity(intent);
        }
    }


    // listener & adapter
    @Override
    public void onEvent(BJIMEvent bjimEvent) {
        System.out.println("### onEvent "+ bjimEvent.event.toString());
        // A contact change rebuilds the entire list.
        if (bjimEvent.event == BJIMEvent.Event.EventContactChanged) {
            refreshData();
        }
       else if (bjimEvent.event == BJIMEvent.Event.EventNewCMDMessage){

          // Only the first command message in the event is read; its body is parsed as JSON into
          // StuResRedPointModel.
          List<IMMessage> CmdList=(List<IMMessage>) bjimEvent.data;
          if (CmdList!=null&&CmdList.size()>0){
                  IMMessage iMessage=CmdList.get(0);
                  String jsonData=iMessage.getBody();

                  StuResRedPointModel pointModel=JsonUtils.parseString(jsonData,StuResRedPointModel.class);

                  if (pointModel!=null){
                      if (pointModel.payload!=null){
                          // The one handled action stores the red-dot flag in userSetting,
                          // refreshes the unread marker and rebuilds the list, so the resource
                          // row's next bind sees the flag and shows the dot. Any other action is
                          // ignored.
                          switch (pointModel.payload.action) {
                              case "cmd_tapp_reservations_red":
                                  //显示小红点

                                  AppContext.getInstance().userSetting.setReceiveNewStuResource(true);
                                  IMManager.getInstance().refreshUnreadRed();
                                  refreshData();
                                  break;
                          }

                      }
                  }



          }
        }
    }

    /**
     * Reads the fragment's mListData directly and holds no copy, so each change to mListData shows
     * only after notifyDataSetChanged. Of the SectionIndexer methods, only getPositionForSection
     * does real work: getSections is empty and every position maps to section 0.
     */
    private class MyContactsAdapter extends BaseAdapter implements SectionIndexer {



        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Section 0 always maps to row 0. Any other section is treated as a char code and
            // compared with the uppercased one-character header of STUDENT rows, returning the
            // first match or -1. For example, section 66 ('B') matches the first student whose
            // header is "b" or "B".
            int result = -1;
            if (sectionIndex == 0) {
                result = 0;
            }else{
                for (int i = 0; i < mListData.size(); i++) {
                    Object item = mListData.get(i);
                    if (item instanceof User) {
                        User user = (User) item;
                        if (user.getRole() == IMConstants.IMMessageUserRole.STUDENT) {
                            String header = user.getName_header().toUpperCase();
                            if (!TextUtils.isEmpty(header) && header.length() == 1) {
                                char firstChat = header.charAt(0);
                                if (firstChat == sectionIndex) {
                                    result =  i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            return result;
        }
        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they shift whenever rows are added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;


            // Row views are recycled. The holder keeps the child views as the row's tag, so a
            // reused row skips the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_student_list, null);
                holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                holder.iv_avatar = (CommonImageView) convertView.findViewById(R.id.iv_avatar);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_can_subscribe = (TextView) convertView.findViewById(R.id.tv_can_subscribe);
                holder.line_item = convertView.findViewById(R.id.line_item);
                holder.tv_red_point=(TextView)convertView.findViewById(R.id.stu_res_red_point);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Object item = getItem(position);
            // Badge and red dot start hidden on every bind, because a recycled row may still show
            // them from the item it displayed before.
            holder.tv_can_subscribe.setVisibility(View.GONE);
            holder.tv_red_point.setVisibility(View.GONE);
            String avatar;
            if (item instanceof Group) {
                Group group = (Group) item;
                avatar = group.getAvatar();
                String name = group.getGroup_name();
                // Only the first Group row carries the group section header; later group rows show
                // the divider line instead.
                int indexPosition = getGroupIndexPostion();
                if (position == indexPosition) {
                    holder.tv_index.setText(R.string.group);
                    holder.tv_index.setVisibility(View.VISIBLE);
                    holder.line_item.setVisibility(View.GONE);
                } else {
                    holder.tv_index.setVisibility(View.GONE);
                    holder.line_item.setVisibility(View.VISIBLE);
                }
                holder.tv_name.setText(name);
                if (TextUtils.isEmpty(avatar)) {
                    ImageLoader.displayImage(R.drawable.icon_head_home, holder.iv_avatar, null);
                } else {
                    ImageLoader.displayImage(avatar, holder.iv_avatar, null);
                }
                // Clears any grayscale filter that a recycled student row may have left on the
                // avatar.
                holder.iv_avatar.setColorFilter(null);
            } else if (item instanceof User) {
                final User user = (User) item;
                avatar = user.getAvatar();
                String name = user.getName();
                IMConstants.IMMessageUserRole role = user.getRole();
                //我的生源
                if (role==null)
                {
                    // A null role marks the student-resource entry. When the userSetting flag is
                    // set, the red dot shows; otherwise the dot stays hidden and refreshUnreadRed
                    // is called on each bind of this row.
                    holder.tv_index.setVisibility(View.GONE);
                    holder.line_item.setVisibility(View.VISIBLE);
                    holder.tv_name.setText("我的生源");
                    if ( AppContext.getInstance().userSetting.getRecReceiveNewStuResource()){
                        //显示小红点
                        holder.tv_red_point.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.tv_red_point.setVisibility(View.GONE);

                        IMManager.getInstance().refreshUnreadRed();
                    }
                    ImageLoader.displayImage(R.drawable.ic_sturesource, holder.iv_avatar, null);

                }
                else {


                    // Section labels go on the first row of each role: the organisation and
                    // student rows get a title there, while the secretary and customer-service
                    // rows show only the divider.
                    int indexPosition = getIndexPosition(role);
                    if (position == indexPosition) {
                        switch (role) {
                            case SYS:
                            case KEFU:
                                holder.tv_index.setVisibility(View.GONE);
                                holder.line_item.setVisibility(View.VISIBLE);
                                break;
                            case INSTITUTION:
                                holder.tv_index.setText(R.string.my_organzation);
                                holder.tv_index.setVisibility(View.VISIBLE);
                                holder.line_item.setVisibility(View.GONE);
                                break;
                            case STUDENT:
                                holder.tv_index.setText(R.string.my_student);
                                holder.tv_index.setVisibility(View.VISIBLE);
                                holder.line_item.setVisibility(View.GONE);
                                break;
                        }
                    } else {
                        holder.tv_index.setVisibility(View.GONE);
                        holder.line_item.setVisibility(View.VISIBLE);
                    }
                    switch (role) {
                        case SYS:
                            // The secretary's name comes from commonSetting, not from the User
                            // object.
                            holder.tv_name.setText(AppContext.getInstance().commonSetting.getAdminName());
                            ImageLoader.displayImage(R.drawable.icon_system_logo, holder.iv_avatar, null);
                            break;
                        case KEFU:
                            holder.tv_name.setText(getString(R.string.kefu_online));
                            ImageLoader.displayImage(R.drawable.ic_cservice, holder.iv_avatar, null);
                            break;
                        case INSTITUTION:
                        case STUDENT:
                            // A non-empty remark name replaces the user's name; a null or ""
                            // remark falls back to getName.
                            final String txt = user.getRemark_name();
                            if (txt != null && txt.equals("") || txt == null) {
                                name = user.getName();
                            } else {
                                name = txt;
                            }
                            holder.tv_name.setText(name);
                            if (TextUtils.isEmpty(avatar)) {
                                ImageLoader.displayImage(R.drawable.icon_head_home, holder.iv_avatar, null);
                            } else {
                                ImageLoader.displayImage(avatar, holder.iv_avatar, null);
                            }
                            // Offline users get a grayscale avatar through a zero-saturation
                            // colour matrix. Any other status clears the filter, which also undoes
                            // grayscale left on a recycled row.
                            if (user.getOnlineStatus() != IMConstants.IMUserStatus.Offline) {
                                holder.iv_avatar.setColorFilter(null);
                            } else {
                                ColorMatrix matrix = new ColorMatrix();
                                matrix.setSaturation(0);
                                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                holder.iv_avatar.setColorFilter(filter);
                            }
                            // A badge needs a loaded status model and an entry keyed by the user
                            // id as a string; for example id 42 looks up "42". If either is
                            // missing, the badge stays hidden from the reset at the top of
                            // getView.
                            if (mStudentStatusModel != null) {
                                Map<String, StudentStatusResultModel.Item> result = mStudentStatusModel.result;
                                StudentStatusResultModel.Item stuStatus = result.get(String.valueOf(user.getUser_id()));
                                if (stuStatus != null) {
                                    boolean isWaitForPay = stuStatus.wait_for_pay;
                                    boolean isCanSubscribe = stuStatus.can_subscribe;
                                    boolean isFinished = stuStatus.finished;
                                    // Badge priority: blacklist first, then can-subscribe,
                                    // finished, and waiting for payment. A student who is both
                                    // subscribable and finished shows only the can-subscribe
                                    // badge.
                                    if (isInBlackList(((User) mListData.get(position)).getUser_id())) {
                                        holder.tv_can_subscribe.setBackgroundResource(R.drawable.shape_bg_item_black_list);
                                        holder.tv_can_subscribe.setTextColor(getResources().getColor(R.color.ns_grey_500));
                                        holder.tv_can_subscribe.setText(R.string.user_in_black_list);
                                        holder.tv_can_subscribe.setVisibility(View.VISIBLE);
                                    } else if (isCanSubscribe) {
                                        holder.tv_can_subscribe.setBackgroundResource(R.drawable.bg_can_subscribe_shape);
                                        holder.tv_can_subscribe.setTextColor(getResources().getColor(R.color.green_lesson_bg));
                                        holder.tv_can_subscribe.setText(R.string.can_subscribe);
                                        holder.tv_can_subscribe.setVisibility(View.VISIBLE);

                                    } else if (isFinished) {
                                        holder.tv_can_subscribe.setBackgroundResource(R.drawable.bg_finish_course_shape);
                                        holder.tv_can_subscribe.setTextColor(getResources().getColor(R.color.graycc));
                                        holder.tv_can_subscribe.setText(R.string.course_finished);
                                        holder.tv_can_subscribe.setVisibility(View.VISIBLE);

                                    } else if (isWaitForPay) {
                                        holder.tv_can_subscribe.setBackgroundResource(R.drawable.bg_wait_for_pay_shape);
                                        holder.tv_can_subscribe.setTextColor(getResources().getColor(R.color.orangetab));
                                        holder.tv_can_subscribe.setText(R.string.wait_for_pay);
                                        holder.tv_can_subscribe.setVisibility(View.VISIBLE);

                                    } else {
                                        holder.tv_can_subscribe.setVisibility(View.GONE);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            return convertView;
        }


        private boolean isInBlackList(long userId) {
            // No user counts as blacklisted until refreshData has built the id set.
            return blackListIdSet != null ? blackListIdSet.contains(userId) : false;
        }

        private int getGroupIndexPostion() {
            // Index of the first Group, or -1 when there is none. getView compares each group
            // row's position with it to decide where the header goes.
            int position = -1;
            for (int i = 0 ; i < mListData.size() ;i++) {
                Object item = mListData.get(i);
                if (item instanceof Group) {
                    position = i;
                    break;
                }
            }
            return position;
        }

        private int getIndexPosition(IMConstants.IMMessageUserRole role) {
            // Returns the index of the first User whose role equals the given role, skipping
            // Groups and null-role entries, or -1 if there is none. Each switch case makes the
            // same comparison, so a role outside the four listed cases is never matched.
            for (int i = 0; i < mListData.size(); i++) {
                Object item = mListData.get(i);
                if (!(item instanceof Group) && item instanceof User) {
                    User user = (User) item;
                    IMConstants.IMMessageUserRole expectRole = user.getRole();
                    if (expectRole != null){
                        switch (expectRole) {
                            case SYS:
                                if (role == expectRole) {
                                    return i;
                                }
                                break;
                            case KEFU:
                                if (role == expectRole) {
                                    return i;
                                }
                                break;
                            case INSTITUTION:
                                if (role == expectRole) {
                                    return i;
                                }
                                break;
                            case STUDENT:
                                if (role == expectRole) {
                                    return i;
                                }
                                break;
                        }
                    }
                }
            }
            return -1;
        }

        /**
         * Child views of one row, stored as the row's tag in getView so recycled rows reuse them.
         */
        private class ViewHolder {
            TextView tv_index;
            TextView tv_name;
            TextView tv_can_subscribe;
            CommonImageView iv_avatar;
            View line_item;
            TextView tv_red_point;
        }
    }
}
