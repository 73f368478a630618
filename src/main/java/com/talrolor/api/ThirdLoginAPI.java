/*
 * Wraps the third-party account endpoints for QQ, Weixin and Weibo (login, bind and unbind) plus a
 * query of the current bindings. Each method fills a fresh MyRequestParam with the provider's
 * fields, calls configSig once all fields are in, and posts the params through the inherited
 * DoPost. Every result therefore reaches the given ApiListener under DoPost's rules: codes other
 * than 100002 go to onSuccess and transport errors go to onFailed.
 */
package com.talrolor.api;

import android.content.Context;

public class ThirdLoginAPI extends BaseApi {

	public void QQLogin(String accessToken, String openId, String expirationDate,
			String nickname, String headUrl,
			Context context ,
			ApiListener listener) {
		 MyRequestParam myRequestParam = new MyRequestParam();
			myRequestParam.put("accessToken", accessToken);
			myRequestParam.put("openId", openId);
			myRequestParam.put("expirationDate", expirationDate);
			myRequestParam.put("nickname", nickname);
			myRequestParam.put("headUrl", headUrl);
			// configSig follows every put in each method here, so any new field belongs above it.
			myRequestParam.configSig();
			// Login sends the token fields plus nickname and headUrl, while the matching bind call
			// sends only the token fields.
			DoPost("loginByQQ", myRequestParam, listener);
	}
	public void QQBind(String accessToken, String openId, String expirationDate,
			Context context ,
			ApiListener listener) {
		 MyRequestParam myRequestParam = new MyRequestParam();
		 myRequestParam.put("accessToken", accessToken);
			myRequestParam.put("openId", openId);
			myRequestParam.put("expirationDate", expirationDate);
			myRequestParam.configSig();
			DoPost("third/bindQQ", myRequestParam, listener);
	}
		public void QQUnBind(	Context context ,
				ApiListener listener) {
			 MyRequestParam myRequestParam = new MyRequestParam();
				// Unbind requests put no fields before configSig, so they name neither an account
				// nor a token.
				myRequestParam.configSig();
				DoPost("third/unbindQQ", myRequestParam, listener);
		}
		
		
		//微信
		public void WXLogin(String code,	Context context ,
				ApiListener listener) {
			 MyRequestParam myRequestParam = new MyRequestParam();
				// Weixin login and bind send only the code value instead of a set of token fields.
				myRequestParam.put("code", code);
				myRequestParam.configSig();
				DoPost("loginByWeixin", myRequestParam, listener);
		}
		public void WXBind(String code,		Context context ,
				ApiListener listener) {
			 MyRequestParam myRequestParam = new MyRequestParam();
			 myRequestParam.put("code", code);
				myRequestParam.configSig();
				DoPost("third/bindWeixin", myRequestParam, listener);
		}
			public void WXUnBind(	Context context ,
					ApiListener listener) {
				 MyRequestParam myRequestParam = new MyRequestParam();
					myRequestParam.configSig();
					DoPost("third/unbindWeixin", myRequestParam, listener);
			}
	
		//新浪
			public void WEIBoLogin(String accessToken,String refreshToken, String openId, String expirationDate,
					String nickname, String headUrl,
					Context context ,
					ApiListener listener) {
				 MyRequestParam myRequestParam = new MyRequestParam();
					myRequestParam.put("accessToken", accessToken);
					// Weibo adds refreshToken to the fields QQ sends; its bind call also leaves
					// out nickname and headUrl.
					myRequestParam.put("refreshToken", refreshToken);
					myRequestParam.put("openId", openId);
					myRequestParam.put("expirationDate", expirationDate);
					myRequestParam.put("nickname", nickname);
					myRequestParam.put("headUrl", headUrl);
					myRequestParam.configSig();
					DoPost("loginByWeibo", myRequestParam, listener);
			}
			
		public void WeiBoBind(String accessToken,String refreshToken, String openId, String expirationDate,
				Context context ,
				ApiListener listener) {
			 MyRequestParam myRequestParam = new MyRequestParam();
				myRequestParam.put("accessToken", accessToken);
				myRequestParam.put("refreshToken", refreshToken);
				myRequestParam.put("openId", openId);
				myRequestParam.put("expirationDate", expirationDate);
				myRequestParam.configSig();
				DoPost("third/bindWeibo", myRequestParam, listener);
		}
		public void WeiBoUnBind(	Context context ,
				ApiListener listener) {
			 MyRequestParam myRequestParam = new MyRequestParam();
				myRequestParam.configSig();
				DoPost("third/unbindWeibo", myRequestParam, listener);
		}
		
		
		/**
		 * This builds the same field-less request as the unbind calls, sent to third/bindInfo; the
		 * reply's "data" reaches the listener as the info string.
		 */
		public void BindInfo(Context context, ApiListener listener){
			 MyRequestParam myRequestParam = new MyRequestParam();
				myRequestParam.configSig();
				DoPost("third/bindInfo", myRequestParam, listener);
		}
}
