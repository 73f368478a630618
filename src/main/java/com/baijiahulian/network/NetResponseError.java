package com.baijiahulian.network;

/**
 * Holds a failed response: status code, reason text and the raw body, which may be null.
 * ERROR_CANCELLED is 0, not an HTTP status, so code 0 marks a cancelled request rather than a
 * server reply.
 */
public class NetResponseError {
	private int httpCode;
	private String reason;
	private String responseContent;

	/**
	 * HTTP 成功
	 */
	public static final int SUCCESS = 200;

	/**
	 * HTTP 超时
	 */
	public static final int ERROR_TIMEOUT = 408;

	/**
	 * HTTP 未授权
	 */
	public static final int ERROR_AUTH = 403;

	/**
	 * HTTP 服务器错误
	 */
	public static final int ERROR_SERVER_ERROR = 501;

    /**
     * 请求被取消
     */
    public static final int ERROR_CANCELLED = 0;

	/**
	 * HTTP 未知错误
	 */
	public static final int ERROR_UNKNOWN = 404;
    /**
     * 构造函数
     * @param httpCode http code
     */
	public NetResponseError(int httpCode) {
		// The reason defaults to the empty string and the content stays null.
		this(httpCode, "");
	}

    /**
     * 构造函数
     * @param httpCode http code
     * @param reason 错误原因
     */
	public NetResponseError(int httpCode, String reason) {
		this(httpCode, reason, null);
	}

    /**
     * 构造函数
     * @param httpCode http code
     * @param reason 错误原因
     * @param content http 返回内容
     */
	public NetResponseError(int httpCode, String reason, String content) {
		super();
		this.httpCode = httpCode;
		this.reason = reason;
		this.responseContent = content;
	}
	
	public int getHttpCode() {
		return httpCode;
	}
	
	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}
	
	public String getReason() {
		// Null is replaced on read and stored back, so callers always get a non-null reason.
		if (reason == null) {
			reason = "";
		}
		return reason;
	}
	
	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setResponseContent(String content) {
		this.responseContent = content;
	}

	public String getResponseContent() {
		return responseContent;
	}
}
