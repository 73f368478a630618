/*
 * Lists organization invitations in a pull-to-refresh list and lets the user turn refusing
 * invitations on or off. findViewById must run before initDate, because it creates mHelper, which
 * initDate gives a POST ListDataManager whose load events fill the adapter. Accept, refuse and
 * shield results come in as broadcasts in onReceive, which updates rows, the switch and the list.
 * mSwitchChecked mirrors the stored setting, so calls to setChecked made by the code do not open
 * the confirmation dialog. The switch row is hidden once an organization with status 1 is in the
 * list.
 */
package com.valravia.education.ui.activitys.person;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.api.OrgInviteApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.list.IDataListener;
import com.valravia.education.list.ListDataManager;
import com.valravia.education.list.PullListViewHelper;
import com.valravia.education.manager.MyOrganizationManager;
import com.valravia.education.models.Organization;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.LayoutEmptyPager;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的机构
 *
 */
public class MyOrganizationActivity extends BaseActivity{

	/**请求列表数据用*/
	private String mListDataType = "ORGANIZATION_INVITATION_LIST";
	
	private RelativeLayout mSwitchLayout;
	/**是否拒绝机构邀请*/
	private Switch mShieldSwitch;
	/**
	 * The last setting value loaded or confirmed; the switch listener compares against it to tell
	 * user toggles from programmatic ones.
	 */
	private boolean mSwitchChecked;
	private MyOrganizationAdapter mAdapter;
	private ListView mListView;
	private LayoutEmptyPager mEmptyView;
	/**
	 * Owns the fetched Organization list. checkResultList reorders this same list in place, and
	 * setStatusOfIfSigned reads its first element.
	 */
	private ListDataManager<Organization> mManager;
	private PullListViewHelper mHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_organization;
	}
    
	@Override
    protected void findViewById() {
	    mSwitchLayout = (RelativeLayout) findViewById(R.id.switch_layout);
	    mShieldSwitch = (Switch) findViewById(R.id.refuse_invitation_of_organization_switch);
	    mEmptyView = (LayoutEmptyPager) findViewById(R.id.emptey_view);
	    // The helper is created here because getListView needs it and initDate passes it the
	    // manager.
	    mHelper = new PullListViewHelper(this);
	    mListView = mHelper.getListView(R.id.list_view);
    }
	
	@Override
    protected void initDate(Bundle savedInstanceState) {
		
		initNavigationbar(this);
		mManager = new ListDataManager.Builder()
	    .setUrl(UrlConstainer.GET_ORGNAZITION_INVITATION_LIST_URL)
	    .setListDataModelType(mListDataType)
	    .setMethod(RequestParams.HttpMethod.POST)
	    .setClass(Organization.class)
	    .build();
	    mHelper.setData(mManager);
        mManager.setListener(new IDataListener<Organization>() {
        	
            @Override
            public void onEvent(int type, String desc,ListDataManager<Organization> manager,boolean hasMore,int nextIndex,int total, HttpResponse response) {
                // Type 1 puts any status-1 organization first, fills the adapter and updates the
                // switch row. Type 2 toasts the message. Other types are ignored.
                switch (type) {
                    // list loaded
                    case 1:
                    	mAdapter.setData(checkResultList(manager.getList()));
                        mAdapter.notifyDataSetChanged();
                        updateUI();
                        break;
                    // list request failed
                    case 2:
                    	BJToast.makeToastAndShow(MyOrganizationActivity.this, desc);
                        break;
                    default:
                        break;
                }
            }
        });
        mListView.setEmptyView(mEmptyView);
        mEmptyView.setEmptyPagerInstructionText(getEmptyMsg());
        mAdapter = new MyOrganizationAdapter(this);
        mListView.setAdapter(mAdapter);
        // Fills the adapter with whatever the manager already holds before the first load, so
        // updateUI has data to check.
        mAdapter.setData(mManager.getList());
        mAdapter.notifyDataSetChanged();
        updateUI();
        mShieldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
             //if is user changing the view, show dialog
             if(mSwitchChecked != isChecked)
             {
               // setStatusOfInvitation assigns mSwitchChecked before calling setChecked, so
               // loading the saved value leaves both equal and skips the dialog. Only a real
               // change reaches this line.
               showDialog(isChecked);
             }
            }
        });
		
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
	    // Only these three actions are handled in onReceive.
	    intentFilter.addAction("ACTION_SHIELD_INVITATION_OF_ORGANIZATION");
        intentFilter.addAction("ACTION_ACCEPT_INVITATION_OF_ORGANIZATION");
        intentFilter.addAction("ACTION_REFUSE_INVITATION_OF_ORGANIZATION");
	}
	
	@Override
	public void onReceive(String intentAction, int resultCode, Bundle intentData) {
	    
		// result codes: 1048580 = success, 1048581 = failure
		if ("ACTION_SHIELD_INVITATION_OF_ORGANIZATION".equals(intentAction)) {
	         // Success reloads the list, and failure falls through. Any other code returns early,
	         // skipping the switch reset and the toast.
	         switch (resultCode) {
               case 1048580:
            	   refresh();
                   break;
               case 1048581:
                   break;
	           default:
	               return;
	         }
	     // Loads the stored setting back into the switch after success or failure. Because
	     // mSwitchChecked is set first, this does not open the dialog.
	     setStatusOfInvitation();         
	     if ((1048581 == resultCode) && (null != intentData)) {
                String errorMsg = intentData.getString("message");
                BJToast.makeToastAndShow(this, errorMsg);
            }
	    } else if("ACTION_ACCEPT_INVITATION_OF_ORGANIZATION".equals(intentAction)) {
	    	switch (resultCode) {
			case 1048580:
				{
					// intentData must be non-null here, since "id" is read from it directly.
					String id = intentData.getString("id");
					mAdapter.onActionSuccessed(id, OrgInviteApi.ACCEPT_INVICATION);
					mAdapter.notifyDataSetChanged();
					updateUI();
					// The row is marked accepted and the switch row updated at once, then the list
					// is reloaded 300 ms later through the app's shared handler.
					AppContext.getInstance().mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							refresh();
						}
					}, 300);
				}
				break;
			case 1048581:
				// Failure is handled only when a Bundle came with it: the row for that id is
				// reverted and the server message is shown.
				if (null != intentData) {
	                String id = intentData.getString("id");
	            	mAdapter.onActionFalied(id, OrgInviteApi.ACCEPT_INVICATION);
	                String errorMsg = intentData.getString("message");
	                BJToast.makeToastAndShow(this, errorMsg);
	            }
				break;
			default:
				break;
			}
	    } else if("ACTION_REFUSE_INVITATION_OF_ORGANIZATION".equals(intentAction)) {
	    	switch (resultCode) {
			case 1048580:
				{
					String id = intentData.getString("id");
					mAdapter.onActionSuccessed(id, OrgInviteApi.REFUSE_INVICATION);
					mAdapter.notifyDataSetChanged();
					// Unlike accept, refuse reloads right away, without a delay and without
					// calling updateUI here.
					refresh();
				}
				break;
			case 1048581:
				if (null != intentData) {
	                String id = intentData.getString("id");
	            	mAdapter.onActionFalied(id, OrgInviteApi.REFUSE_INVICATION);
	                String errorMsg = intentData.getString("message");
	                BJToast.makeToastAndShow(this, errorMsg);
	            }
				break;
			default:
				break;
			}
	    }
	}
	
	
	@Override
    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener){
		// The navigation bar is built only when the layout has navi_bar; otherwise mNavigationbar
		// is left as it was.
		View view = findViewById(R.id.navi_bar);
    	if (view != null) { 
    		mNavigationbar = new NavigationBar(MyOrganizationActivity.this, view, listener);
    		mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
    		mNavigationbar.setCenterString(getString(R.string.my_organization));
    	}
    }
    
    @Override
    public void onLeftButtonClick() {
        finish();
    }
    
	@Override
    protected void onResume() {
	    super.onResume();
	    // Each return to this screen hides navBarLayout and reloads the list, so changes made
	    // elsewhere appear.
	    navBarLayout.hide();
	    refresh();
    }
    
    private void updateUI() {
	    setStatusOfInvitation();
	    setStatusOfIfSigned();
    }
    
    
    /**
     * 根据用户设置更新拒绝机构邀请开关的状态
     *
     */
    private void setStatusOfInvitation() {
    	 //set up the switch value
        int status = AppContext.getInstance().userSetting.getIsRefuseInvitationOfOrganization();
        // Only the value 1 means invitations are refused; any other value leaves the switch off.
        mSwitchChecked = (status == 1);
        mShieldSwitch.setChecked(mSwitchChecked);
	}

    
    /**
     * 如果已加入某个机构，隐藏开关组件
     */
    private void setStatusOfIfSigned() {

		// With no data the switch row stays visible, so the user can still refuse invitations.
		if (null == mAdapter.getData() || mAdapter.getData().size() <= 0) {
			mSwitchLayout.setVisibility(View.VISIBLE);
			return;
		}

		// 已经被签约
		if (((Organization) mManager.getList().get(0)).status == 1) {
			mSwitchLayout.setVisibility(View.GONE);
		} else {
			mSwitchLayout.setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * 刷新列表
     */
    @Override
    public void refresh() {
    	// Delegates to mHelper, which was linked to mManager in initDate.
    	mHelper.refresh();
    }

    /**
     * 确认是否修改拒绝机构邀请的设置
     * @param isChecked 开关的新状态
     *
     */
    private void showDialog(boolean isChecked) {
        
        String butLeft = getString(R.string.common_cancel);
        String butRight = getString(R.string.common_confirm);

        String content = null;
        if (isChecked) {
            content = getString(R.string.open_shield_invitation_of_organization_info);
        } else {
            content = getString(R.string.close_shield_invitation_of_organization_info);
        }
        
        new BJDialog.Builder(this).
        setTitle(getString(R.string.common_warm_tips)).
        setTitleColor(getResources().getColor(R.color.ns_blue)).
        setMessage(content).
        setButtons(new String[]{butLeft, butRight}).
        setButtonColors(new int[]{getResources().getColor(R.color.ns_grey_600), getResources().getColor(R.color.ns_blue)}).
        setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
            @Override
            public boolean onClick(View button, int buttonIndex, EditText editText) {
                // Index 1 is the confirm button, the second entry in the buttons array. It sends 1
                // or 0 for the new switch state, records it in mSwitchChecked and logs one of two
                // analytics events.
                if (buttonIndex == 1) {
                    MyOrganizationManager.getInstance().requestShieldInvitationOfOrganizationStatus(mShieldSwitch.isChecked() ? 1 : 0);
					mSwitchChecked = mShieldSwitch.isChecked();
                    if(mSwitchChecked){
            			MobclickAgent.onEvent(MyOrganizationActivity.this, "event333");
            		}else{
            			MobclickAgent.onEvent(MyOrganizationActivity.this, "event334");
            		}
                } else {
                    // Cancel flips the switch back. For example, if it was off and the user turned
                    // it on, this sets it off again; that now equals mSwitchChecked, so no second
                    // dialog opens.
                    mShieldSwitch.setChecked(mShieldSwitch.isChecked() ? false : true);
                }
                return false;
            }
        }).
        build().show();
	}
    
    /**
	 * 校验列表里面的数据是否有可用数据，如果有，就给放到第一条
	 * @param list 列表数据
	 * @return 处理后的列表，list 为 null 时返回空列表
	 */
	private List<Organization> checkResultList(List<Organization> list) {
		// The list is changed in place and the same object is returned, so the manager's list is
		// reordered too.
		if (null != list) {
			int okModelIndex = -1;//有效对象的索引

			int len = list.size();
			Organization m;

			for (int i = 0; i < len; i++) {
				m = list.get(i);
				if ((m).status == 1) {
					okModelIndex = i;
					break;
				}
			}

			// Moves only the first status-1 item, and only when it is not already first. For [0,
			// 2, 1, 1], index 2 is found and the list becomes [1, 0, 2, 1]. An index of -1 or 0
			// leaves the list unchanged.
			if (okModelIndex > 0) {
				m = list.remove(okModelIndex);
				list.add(0, m);
			}
		} else {
			return new ArrayList<Organization>();
		}
		return list;
	}

	/**
	 * 无数据时的提示语
	 */
	public String getEmptyMsg() {
		// Shown by the list's empty view when the adapter has no rows.
		return "亲， 你还没有收到机构的入驻邀请";
	}
  

}
