/*
 * Shared request result codes; NetworkException also uses -1 for failures that carry a local
 * exception.
 */
package com.valravia.education.faketeacherlibrary.network;

public class NetworkConfig {

    //请求成功
    public final static int CODE_REQUEST_Success = 0;

    //中断 的请求
    public final static int CODE_REQUEST_Response_interrupt = -17;

    //请求异常
    public final static int CODE_REQUEST_Exception_Local = -1;

}
