/*
 * Carries one error as a code and a message in public mutable fields, along with named local codes
 * paired with default messages.
 */
package com.tornerio.android.network;

public class ErrorInfo {
    /**
     * Local codes run from -30001 to -30004, and each CODE_ constant pairs by name with a MESSAGE_
     * constant below.
     */
    public static final int CODE_NETWORK_ERROR = -30001;
    public static final int CODE_TIMEOUT_ERROR = -30002;
    public static final int CODE_SERVER_ERROR = -30003;
    public static final int CODE_UNKNOW_ERROR = -30004;

    public static final String MESSAGE_NETWORK_ERROR = "网络不可用";
    public static final String MESSAGE_TIMEOUT_ERROR = "网络超时";
    public static final String MESSAGE_SERVER_ERROR = "服务器内部错误";
    public static final String MESSAGE_UNKNOW_ERROR = "未知异常";

    public int errorCode;
    public String message;

    /**
     * Stores both values as given, so any int is accepted, not only the constants above.
     */
    public ErrorInfo(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
