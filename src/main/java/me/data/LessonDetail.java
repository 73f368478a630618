/*
 * Detail of one lesson identified by its serial number, which serves both as the cache file key
 * and as the serial_number request field.
 */
package me.data;

import java.util.Dictionary;
import java.util.Hashtable;

import util.network.SingleApiTaskChain;

public class LessonDetail extends SimpleData {

	public String serialNumber;

	// 10 待确认 20 待上课 30 上课中 40待付款 103 上课中－试听转订单
	public static final int STATUS_WAIT_CONFIRM = 10;
	public static final int STATUS_WAIT_DO = 20;
	public static final int STATUS_DOING = 30;
	public static final int STATUS_WAIT_PAY = 40;
	public static final int STATUS_CLASS_SEEING = 103;

	public LessonDetail(String sn) {
		this.serialNumber = sn;
		// serialNumber is assigned first because getCacheFileKey returns it as the cache file
		// name.
		loadCache();
	}

	@Override
	protected String getCacheFileKey() {
		return serialNumber;
	}

	@Override
	protected SingleApiTaskChain refresh_operation() {
		Dictionary<String, Object> params = new Hashtable<String, Object>();
		params.put("serial_number", serialNumber);
		SingleApiTaskChain apiTask = new SingleApiTaskChain(
				"/teacher_center/lessonsDetail?&auth_token=", params);
		return apiTask;
	}

	public static final int OPERATION_RELATION_CHANGE = 1;
}
