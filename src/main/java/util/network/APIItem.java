package util.network;

import java.util.Dictionary;

import util.misc.AsyncTaskTransit;

/**
 * One queued request. m_nTemp holds the caller's transit obj while mTransit.obj points back at
 * this item.
 */
public class APIItem {
	APIManager mManager;
	boolean m_bSignature;
	boolean m_bInvisible; // 是不是隐藏的
	boolean m_bCheckValidateCode; //是不是需要验证码验证
	boolean m_bCheckHandled; // 是否已经处理
	boolean m_bPost; //是不是post方式
	
	String mUrl; // url地址
	
	int m_nPriority; //任务的优先级
	int m_nOauthChangedTick; //用户验证成功时的tick
	int m_nHttpTaskID; //当前HTTP任务的ID
	int m_nTimeout; //请求超时的时间
	int m_nTaskID; //任务ID
	
	String mCode; //验证码的key
	String mRcode; //图片验证码
	String mActionCode; // 图片操作的code
	
	HttpManagerListener mListener; //通知的接口
	AsyncTaskTransit mTransit; //异步任务传输对象
	Object m_nTemp; //临时数据存放处
	
	Dictionary<String, Object> mPostBody;
}
