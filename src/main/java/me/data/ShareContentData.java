/*
 * Fetches share messages and start-page entries, caches the response, and exposes the share fields
 * as a ShareData object. After each refresh it scans start_page_list. For each entry whose end
 * time is still in the future and whose image is not already in the image disc cache, it queues a
 * download. It then hands the response to SimpleData.
 */
package me.data;

import com.valravia.education.common.AppConfig;
import com.valravia.education.models.ShareData;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;

import util.misc.BJUtils;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.SingleApiTaskChain;
import util.task.APITaskChain;
import util.task.TaskQueue;

public class ShareContentData extends SimpleData {

	public ShareContentData() {
		loadCache();
	}

	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey() + "_" + "shareContentData";
	}

	@Override
	protected SingleApiTaskChain refresh_operation() {
		return new SingleApiTaskChain("/resource/shareMessage?&auth_token=");
	}
	
	//获取分享数据全部信息
	public ShareData getAllData(){
		//将data分解转化为ShareData对象返回
		Object obj = JsonUtils.getObject(data, "data");
		// The share fields sit under data.all in the stored result; Gson maps them onto ShareData
		// after that node is re-encoded as JSON.
		Object result = JsonUtils.getObject(obj, "all");
		return new Gson().fromJson(JsonUtils.Encode(result), ShareData.class);
	}

	@Override
	public void taskQueueFinished(TaskQueue task, Object obj) {
		// 请求完成后，在后台把尚未过期的启动页图片预先缓存到本地
		Object result = JsonUtils.getObject(((APITaskChain) task).mJson, "result");
		Object data = JsonUtils.getObject(result, "data");
		Object startPageList = JsonUtils.getObject(data, "start_page_list");
		for (int i = 0; i < JsonUtils.length(startPageList); ++i) {
			Object adObj = JsonUtils.getObject(startPageList, i);
			String imgUrl = JsonUtils.getString(adObj, "thumb", "");
			String title = JsonUtils.getString(adObj, "title", "");
			String url = JsonUtils.getString(adObj, "url", "");
			String startTime = JsonUtils.getString(adObj, "start_time", "");
			String activity_end_time = JsonUtils.getString(adObj, "end_time", "");
			// end_time must be a numeric string of seconds, which is scaled here to milliseconds.
			// Long.valueOf throws on anything else, including the empty default.
			Date endTime = TimeUtils.parse(TimeUtils.format(Long
					.valueOf(activity_end_time) * 1000L));
			boolean validTime = TimeUtils.afterNow(endTime);
			if (validTime) {
				// Requests a screen-width image with a 3:4 width-to-height shape. Integer division
				// runs first, so a 1000-pixel width gives a height of 1000 / 3 * 4 = 1332.
				imgUrl = BJUtils.getImageUrl(imgUrl, AppConfig.screenWidth,
						AppConfig.screenWidth / 3 * 4);
				File bitmapFile = Common.GetSingletonsInstance().mFileManager
						.getImageDiscCacheAware().get(imgUrl);
				if (bitmapFile == null || !bitmapFile.exists()) {
					Common.GetSingletonsInstance().mMultiTaskManager
							.downloadFile(imgUrl, bitmapFile, false, null,
									null);
				}
			}
		}
		super.taskQueueFinished(task, obj);
		release();
	}
}
