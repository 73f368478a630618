/*
 * Shows a list of system messages under a title taken from the admin name. On create it fetches
 * the SYS conversation for the USER_ID extra, resets its unread count, and passes a TeacherMsgList
 * source keyed by "message_gsx_sec" and the logged-in person id to initWith. Each onResume reloads
 * the list. A tap logs a statistics event and then opens the item's ext_url.
 */
package com.valravia.education.ui.activitys.message;

import android.net.Uri;
import android.os.Bundle;

import com.android.api.utils.StringUtil;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.exceptions.AuthErrorException;
import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.TeacherMsgListAdapter;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;

import java.util.HashMap;

import me.data.DataTransit;
import me.data.TeacherMsgList;

import util.misc.JsonUtils;

public class MessageListActivity extends ListDataActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        initNavigationbar(this);
        mNavigationbar.setCenterString(AppContext.getInstance()
                .commonSetting.getAdminName());
        setBack();

        // Falls back to 0 when the extra is missing.
        long user_id = this.getIntent().getLongExtra("USER_ID", 0);
        Conversation conversation = null;
        try{
            conversation = BJIMManager.getInstance().getUserConversation(user_id, IMConstants.IMMessageUserRole.SYS);
        }catch (AuthErrorException e){
            AppContext.getInstance().onLogoff(true);
            return;
        }

        if(conversation != null){
            BJIMManager.getInstance().resetConversationUnreadnum(conversation);
        }

        DataTransit transit = new DataTransit();
        transit.m_sArg0 = "message_gsx_sec";
        transit.m_lArg0 = AppContext.getInstance().userAccount
                .getPersonID();
        initWith(TeacherMsgList.class, transit, TeacherMsgListAdapter.class);
    }

    @Override
    public void onLeftButtonClick()
    {
        onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume, including the first, so the list is current after returning
        // from a linked page.
        RefreshAndDisplay();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onItemClick(String type, int position, Object param)
    {
        // ext_url and trace_code default to an empty string when the item lacks them; an empty
        // ext_url means the tap only logs the event.
        Object obj = mData.mList[position];
        String action = JsonUtils.getString(obj, "ext_url", "");
        String trace_code = JsonUtils.getString(obj, "trace_code", "");

        HashMap<String,String> map = new HashMap<>();
        map.put("trace_code",trace_code);
        HubbleStatisticsSDK.onEvent(this,"2", "sys_message_click", "", map);

        if(StringUtil.isNotEmpty(action)){
            Uri uri = Uri.parse(action);
            // A link with scheme bjhlteacher and query a=sns_topic goes to BJTSocialManager; any
            // other scheme yields null and falls through to BJActionUtil.
            String a = "bjhlteacher".equals(uri.getScheme()) ? uri.getQueryParameter("a") : null;
            if (a != null && a.startsWith("sns_")){
                BJTSocialManager.open(mActivity, uri);
            }else {
                BJActionUtil.sendToTarget(this, action);
            }
        }
    }
}
