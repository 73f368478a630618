/*
 * Routes a named action plus its string parameters to a handler that opens a screen or forwards to
 * the host app. The static block registers one ActionRunnable per action key. onAction looks the
 * key up and calls doPerform, which gives the handler its context and params only while run()
 * executes. Most handlers parse ids from params and start an Intent built by IntentCommonBuilder.
 */
package com.valravia.social.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valravia.social.application.AppContext;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.compat.ISocialCompat;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ImageItem;
import com.valravia.social.model.PostModel;
import com.valravia.social.model.ThreadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * social跳转规则
 * @className SocialAction
 */
public class SocialAction {
	static Map<String, ActionRunnable> mActionHandlerMap = new HashMap<String, ActionRunnable>();
	

	static{
		mActionHandlerMap.put("sns_moderatorRequest", new ActionRunnable(){
			@Override
			public void run() {
				// Long.parseLong throws NumberFormatException when the key is missing or not
				// numeric; doPerform catches it, so the action silently does nothing.
				final long gid = Long.parseLong(params.get("groupID"));
				final String groupName = params.get("groupName");
				final String groupAvatar = params.get("groupAvatar");
				final String managerUrl = params.get("managerProtocolUrl");
				// The context field is cleared in doPerform's finally block as soon as run()
				// returns, so it is copied into a final local for the callback, which can fire
				// after that.
				final Context ctx = context;
				AppContext.getInstance().getSocialHandler().requestAdminApplyAuthority(new ISocialCompat.SocialCallback<ISocialCompat.AdminApplyAuthority>() {
					@Override
					public void onSuccess(ISocialCompat.AdminApplyAuthority t) {
						// A null authority result opens the full apply screen with the group
						// details from params; a non-null one opens the transparent variant built
						// from that result.
						if(null == t){
							ctx.startActivity(IntentCommonBuilder.getApplyAdminIntent(gid, groupName, groupAvatar, managerUrl));
						} else {
							ctx.startActivity(IntentCommonBuilder.getTransparentApplyAdminIntent(gid, t));
						}
					}
					
					@Override
					public void onFailed(int code, String errorMessage) {
					}
				});
			}
			
		});
		
		mActionHandlerMap.put("sns_addThread", new ActionRunnable(){
			
			@Override
			public void run() {
				long gid = Long.parseLong(params.get("groupID"));
				context.startActivity(IntentCommonBuilder.publishThreadIntent(gid));
			}
			
		});
		
		mActionHandlerMap.put("sns_toForumCommentBrowse", new ActionRunnable(){
			
			@Override
			public void run() {
				// All three ids must parse; a missing or non-numeric one ends the handler before
				// any screen opens.
				long pid = Long.parseLong(params.get("post_id"));
				long tid = Long.parseLong(params.get("thread_id"));
				long gid = Long.parseLong(params.get("group_id"));
				PostModel model = new PostModel();
				model.setId(pid);
				model.setThreadId(tid);
				
				context.startActivity(IntentCommonBuilder.getReplyDetailIntent(pid));
			}
			
		});

		mActionHandlerMap.put("sns_toForumMessageList", new ActionRunnable(){
			@Override
			public void run() {
				context.startActivity(IntentCommonBuilder.getMessageListIntent());
			}
		});
		
		mActionHandlerMap.put("sns_toForumPage", new ActionRunnable(){

			@Override
			public void run() {
				context.startActivity(IntentCommonBuilder.getCommunityHome());
			}
		});
		
		mActionHandlerMap.put("sns_toThreadBrowse", new ActionRunnable(){
			
			@Override
			public void run() {
				long gid = Long.parseLong(params.get("group_id"));
				GroupModel model = new GroupModel();
				model.setGroupId(gid);
				context.startActivity(IntentCommonBuilder.getGroupHomeIntent(model));
			}
			
		});
		
		mActionHandlerMap.put("sns_toThreadInfo", new ActionRunnable(){
			
			@Override
			public void run() {
				long tid = Long.parseLong(params.get("thread_id"));
				long gid = Long.parseLong(params.get("group_id"));
				ThreadModel model = new ThreadModel();
				model.setGroupId(gid);
				model.setId(tid);
				context.startActivity(IntentCommonBuilder.getThreadDetailIntent(model));
			}
			
		});
		
		mActionHandlerMap.put("sns_viewImages", new ActionRunnable(){
			@Override
			public void run() {
				String images = params.get("images");
				// index is parsed before images is checked, so a missing index aborts the handler
				// even when images are present.
				int index = Integer.valueOf(params.get("index"));
				if(!TextUtils.isEmpty(images)){
					// Each comma-separated entry is URL-decoded after splitting, so a comma inside
					// a URL survives only when encoded: "a%2Cb,c" gives two items, "a,b" and "c".
					String[] arrays = images.split(",");
					if(arrays != null){
						int length = arrays.length;
						// split drops trailing empty strings, so an input of only commas such as
						// ",," yields zero entries and no browser is opened.
						if (length != 0) {
							ArrayList<ImageItem> list = new ArrayList<ImageItem>();
							for (int i = 0; i < length; i++) {
								ImageItem item = new ImageItem();
								item.imageUrl = Uri.decode(arrays[i]);
								list.add(item);
							}
							Intent intent = IntentCommonBuilder.getImageBrowserItent(context, list, index);
							context.startActivity(intent);
						}
					}
				}
			}
		});
		
		mActionHandlerMap.put("course_detail", new ActionRunnable(){
			@Override
			public void run() {
				String cid = params.get("cid");
				String type = params.get("url");
				// Passes cid as the id with -1 and 0 as the int arguments and the "url" value
				// last; video_course calls the same listener with a chapter index and 1.
				AppContext.getInstance().compatListener.onEnterCourseCard(AppContext.getInstance(), cid, -1, 0, type);
			}
		});
		
		
		mActionHandlerMap.put("video_course", new ActionRunnable(){
			@Override
			public void run() {
				String pid = params.get("number");
				String type = params.get("url");
				int chapterId = Integer.valueOf(params.get("index")); 
				AppContext.getInstance().compatListener.onEnterCourseCard(AppContext.getInstance(), pid, chapterId, 1, type);
			}
		});
		
	}
	
	/**
	 * Handlers read context and params from fields set just before run(), and the fields are
	 * cleared once run() returns. Every exception thrown by run() is caught and printed here, so no
	 * handler failure reaches the caller.
	 */
	abstract static class ActionRunnable implements Runnable{
		Context context;
		Map<String, String> params;
		void doPerform(Context context, Map<String, String> params){
			this.context = context;
			this.params = params;
			try {
				run();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				this.context = null;
				this.params = null;
			}
		}
	}
	
	/**
	 * Returns true whenever the action is registered, even if its handler threw, since doPerform
	 * swallows the exception; unknown actions return false and run nothing.
	 */
	public static boolean onAction(Context context, String action, Map<String, String> params){
		boolean isPerformed = false;
		if(mActionHandlerMap.containsKey(action)){
			mActionHandlerMap.get(action).doPerform(context, params);
			isPerformed = true;
		}
		return isPerformed;
	}
}
