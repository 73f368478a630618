/*
 * Binds MyVideoCourse items to list rows: name, coloured status label, optional error text, cover
 * image, price, buyer count, total and real income, and an action button whose label follows the
 * course status. Tapping the share area shows the share data for the course number. The data is
 * fetched by POST on the first tap and kept in mShareInfoMap for later taps. The two remove
 * methods take a course id out of mStatusChangeMap; on success the mapped course is also dropped
 * from the list.
 */
package com.valravia.education.ui.activitys.videos;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.MyVideoCourse;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import util.misc.JsonUtils;

public class MyVideoCourseListAdapter extends AbstractAdapter<MyVideoCourse> {
  /**
   * Courses keyed by id string; only the two removeForStatusChang methods read this map.
   */
  private Map<String, MyVideoCourse> mStatusChangeMap = new Hashtable<String, MyVideoCourse>();

  public MyVideoCourseListAdapter(Context context, int requestType) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_list_my_video_course;
  }


  /**
   * Share data per course number. An entry is added only after a successful request, so a failed
   * request is sent again on the next tap.
   */
  private HashMap<String, MultiShareData> mShareInfoMap = new HashMap<String, MultiShareData>();


  @Override
  public void initView(final int position, View convertView, MyVideoCourse item) {
    // A null item leaves the row untouched, including any views bound for an earlier item.
    if (item == null)
      return;
    TextView myVideoCourseNameTV = (TextView) convertView.findViewById(R.id.my_video_course_name_tv);
    TextView myVideoCourseStateTV = (TextView) convertView.findViewById(R.id.my_video_course_state_tv);
    TextView myVideoCourseErrorTV = (TextView) convertView.findViewById(R.id.error_message_tv);

    NetworkImageView myVideoCourseIV = (NetworkImageView) convertView.findViewById(R.id.my_video_course_iv);

    TextView myVideoCourseDescribeTV = (TextView) convertView.findViewById(R.id.my_video_course_describe_tv);
    TextView myVideoCoursePriceTV = (TextView) convertView.findViewById(R.id.my_video_course_price_tv);
    TextView myVideoCourseBuyCountsTV = (TextView) convertView.findViewById(R.id.my_video_course_buy_counts_tv);
    TextView myVideoCourseTotalIncomeTV = (TextView) convertView.findViewById(R.id.my_video_course_total_income_tv);
    Button myVideoCourseStateBtn = (Button) convertView.findViewById(R.id.my_video_course_handle_state_btn);
    TextView realIncomeTV = (TextView) convertView.findViewById(R.id.my_video_course_real_income_tv);
    LinearLayout videoShareLV = (LinearLayout) convertView.findViewById(R.id.lv_share_video);
    TextView videoShareTV = (TextView) convertView.findViewById(R.id.tv_video_share);
    myVideoCourseNameTV.setText(item.name);
    myVideoCourseStateTV.setText(item.status_name);
    // Server colour names are mapped by getColor; an unknown or missing name gives white.
    myVideoCourseStateTV.setTextColor(getColor(item.color));


    // Hidden when empty so that a reused row does not keep an earlier course's message.
    if (TextUtils.isEmpty(item.error)) {
      myVideoCourseErrorTV.setVisibility(View.GONE);
    } else {
      myVideoCourseErrorTV.setVisibility(View.VISIBLE);
      myVideoCourseErrorTV.setText(item.error);
    }
    // A portrait that cannot be parsed is logged and the image cleared, so a reused row shows
    // no other course's portrait.
    try {
      myVideoCourseIV.setImageURI(Uri.parse(item.portrait));
    } catch (Exception e) {
      e.printStackTrace();
      myVideoCourseIV.setImageURI((Uri) null);
    }
    myVideoCourseDescribeTV.setText(item.introduce);
    myVideoCoursePriceTV.setText("￥" + item.price);
    myVideoCourseBuyCountsTV.setText(String.valueOf(item.student_count));

    // A missing total is written back into the item as "0", so later binds of the same item see
    // that string instead of null.
    if (item.total_sum == null)
      item.total_sum = "0";
    myVideoCourseTotalIncomeTV.setText("￥" + item.total_sum);
    // The label comes from the numeric status; a status outside 1 to 3 gives an empty label.
    myVideoCourseStateBtn.setText(getHandleStatusNameByStatusType(item.status));

    if (item.total_income == null)
      item.total_income = "0";
    realIncomeTV.setText("￥" + item.total_income);

    String selfShareInfo = item.self_share_info;
      if(selfShareInfo == null) selfShareInfo = "";
      videoShareTV.setText(selfShareInfo);
      // Held in a final local so the click listener and its network callback keep this row's
      // course number.
      final String number = item.number;
    videoShareLV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mShareInfoMap.containsKey(number)) {
          MultiShareData shareInfo = mShareInfoMap.get(number);
          ShareHelper.show(mContext, shareInfo, 0);
        } else {
          RequestParams params = new RequestParams();
          params.setHttpMethod(RequestParams.HttpMethod.POST);
          params.put("number", number);
          params.setUrl(UrlConstainer.GET_MY_VIDEO_COURSE_SHARE_INFO_URL);
          ServiceApi.getInstance().doHttpRequest(params, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse result, RequestParams params) {
              // The response is parsed, and its share_info member is encoded back to JSON and
              // mapped onto MultiShareData before it is cached and shown.
              Object object = JsonUtils.Parse(result.result);
              Object shareInfoObject = JsonUtils.getObject(object, "share_info");
              MultiShareData resultData = JSONObject.parseObject(JsonUtils.Encode(shareInfoObject), MultiShareData.class);
              mShareInfoMap.put(number, resultData);
              ShareHelper.show(mContext, resultData, 0);
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, RequestParams params) {
              // On failure nothing is cached, and the error message is shown as a toast.
              BJToast.makeToastAndShow(mContext, errorMsg);
            }
          });
        }

      }
    });

    // The button carries its course as a tag, so code that holds only the button can read the
    // course from it.
    myVideoCourseStateBtn.setTag(item);
  }

  public String getHandleStatusNameByStatusType(int status) {
    String statusName = "";

    switch (status) {
      case 1:
        statusName = mContext.getString(R.string.my_video_course_delete);
        break;
      case 2:
        statusName = mContext.getString(R.string.my_video_course_publish);
        break;
      case 3:
        statusName = mContext.getString(R.string.my_video_course_added);
        break;
    }
    return statusName;
  }

  private LoadingDialog mLoadingDialog;

  /**
   * An unknown id gives null from the map, so no real course is removed from the list. The list
   * view is not notified here, so the caller must call notifyDataSetChanged to show the removal.
   */
  public void removeForStatusChangSuccessed(String myVideoCourseId) {
    MyVideoCourse cartRecommentCourse = mStatusChangeMap.remove(myVideoCourseId);
    list.remove(cartRecommentCourse);
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }

  /**
   * On failure the course stays in the list; only its map entry is dropped, and the dialog is
   * dismissed if one exists.
   */
  public void removeForStatusChangFailed(String myVideoCourseId) {
    mStatusChangeMap.remove(myVideoCourseId);
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }

  /*
   * 获取颜色
   * 颜色:blue:蓝色 gray:灰色"orange",橙色 yellow:黄色
   */
  public int getColor(String colorStr) {
    // White is returned for null or any unlisted name. Orange and orange_red come from the app's
    // colour resources, and the rest from android.graphics.Color.
    int color = Color.WHITE;
    if ("blue".equals(colorStr)) {
      color = Color.BLUE;
    } else if ("gray".equals(colorStr)) {
      color = Color.GRAY;
    } else if ("orange".equals(colorStr)) {
      color = AppContext.getInstance().getResources().getColor(R.color.ns_orange);
    } else if ("yellow".equals(colorStr)) {
      color = Color.YELLOW;
    } else if ("orange_red".equals(colorStr)) {
      color = AppContext.getInstance().getResources().getColor(R.color.orange_ff6600);
    }
    return color;
  }
}
