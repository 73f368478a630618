/*
 * Shows one tab's course list in a pull-to-refresh ListView and loads its data through a
 * ListDataManager that POSTs the course status to the course list URL. newInstance stores the
 * status and list type in the arguments. init reads them back, builds the manager and attaches its
 * result listener. On success the listener saves the response's additional object to the user
 * settings, broadcasts the count action that MyVideoCourseActivity listens for, and rebinds the
 * adapter to the manager's list.
 */
package com.valravia.education.ui.activitys.videos;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.list.IDataListener;
import com.valravia.education.list.ListDataManager;
import com.valravia.education.list.PullListViewHelper;
import com.valravia.education.models.MyVideoCourse;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.views.LayoutEmptyPager;
import com.valravia.education.views.dialog.BJToast;

public class MyVideoCourseListFragment extends BaseFragment {
  private ListView mListView;
  private MyVideoCourseListAdapter mAdapter;
  private LayoutEmptyPager mEmptyView;

  private PullListViewHelper mHelper;

  private ListDataManager<MyVideoCourse> mManager;
  /**
   * Status sent to the server; it stays 1 unless newInstance or the arguments set it.
   */
  private int mCurrentType = 1;
  private String mListDataType;
  
  /*
   * @param type 课程状态:1表示在售，2表示待发布，3表示已下架
   * @param typeString 列表数据类型
   */
  public static MyVideoCourseListFragment newInstance(int type, String typeString) {
    MyVideoCourseListFragment fragment = new MyVideoCourseListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("state", type);
    bundle.putString("type", typeString);
    fragment.setArguments(bundle);
    // The fields are set directly as well, but init overwrites them from the arguments, which
    // Android keeps when it re-creates the fragment.
    fragment.mCurrentType = type;
    fragment.mListDataType = typeString;
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_my_video_course_list;
  }

  @Override
  public void createView(LayoutInflater inflater, ViewGroup container, View parentView,
      Bundle savedInstanceState) {
    mEmptyView = (LayoutEmptyPager) parentView.findViewById(R.id.emptey_view);
    mHelper = new PullListViewHelper(getActivity());
    mListView = mHelper.getListView(parentView, R.id.rlistview_my_video_course);
  }

  @Override
  public void refresh() {
    // mHelper is created in createView, so this call only works once the fragment's view exists.
    mHelper.refresh();
  }

  @Override
  public void init(Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    if (bundle != null) {
      mCurrentType = bundle.getInt("state");
      mListDataType = bundle.getString("type");
    }
    
    // The status goes to the server as a POST parameter, and mListDataType is passed to the
    // manager as the list model type.
    mManager =
        new ListDataManager.Builder()
            .setUrl(UrlConstainer.GET_MY_VIDEO_COURSE_URL)
            .put("status", String.valueOf(mCurrentType))
            .setListDataModelType(mListDataType)
            .setMethod(RequestParams.HttpMethod.POST)
            .setClass(MyVideoCourse.class).build();

    mHelper.setData(mManager);
    mManager.setListener(new IDataListener<MyVideoCourse>() {
      @Override
      public void onEvent(int type, String message, ListDataManager<MyVideoCourse> manager,
          boolean hasNext, int nextPage, int currentPage, HttpResponse result) {
        switch (type) {
          // 请求成功
          case 1:
            // Expects an additional object in the response. It is stored before the count
            // broadcast goes out, and the host activity reads its tab counts again when that
            // broadcast arrives.
            String additional = result.getResultJSONObject().getJSONObject("additional").toJSONString();
            AppContext.getInstance().userSetting.setMyVideoCourseAdditional(additional);
            AppContext.getBroadcast().sendBroadcast("ACTION_MY_VIDEO_COURSE_LIST_COUNT", 1<<20, null);
            mAdapter.setData(manager.getList());
            mAdapter.notifyDataSetChanged();
            break;
          // 请求失败
          case 2:
            BJToast.makeToastAndShow(getActivity(), message);
            break;
        }
      }
    });
    mListView.setEmptyView(mEmptyView);
    mEmptyView.setEmptyPagerInstructionText(getEmptyMsg());

    mAdapter = new MyVideoCourseListAdapter(getActivity(), mCurrentType);
    mListView.setAdapter(mAdapter);
    // Binds whatever list the manager holds at this point; a later success callback binds the list
    // again.
    mAdapter.setData(mManager.getList());
    mAdapter.notifyDataSetChanged();
  }

  @Override
  protected void setBroadcastFilter(IntentFilter filter) {


  }

  @Override
  protected boolean registerReceiver() {
    // This fragment listens for no broadcasts; it only sends the count action.
    return false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyActionInFragment(int keyCode, KeyEvent event) {
    // Back cancels the pending request and releases the manager before the key is passed on to the
    // base class.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      mManager.cancelHttpCall();
      mManager.release();
    }
    return super.onKeyActionInFragment(keyCode, event);
  }


  private String getEmptyMsg() {
    String msg = "";
    // The empty-list text follows the status: 1 selling, 2 to be published, 3 stopped. Any other
    // value gets a generic message.
    switch (mCurrentType) {
      case 1:
        msg = "当前没有售卖中视频课程哦";
        break;
      case 2:
        msg = "当前没有待发布视频课程哦";
        break;
      case 3:
        msg = "当前没有已下架视频课程哦";
        break;
      default:
        msg = "当前没有数据哦";
        break;
    }
    return msg;
  }

}
