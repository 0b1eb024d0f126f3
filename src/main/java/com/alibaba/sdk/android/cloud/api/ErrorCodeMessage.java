/*
 * Fixed table pairing each error code with a text message, using codes from 400 to 599 and from
 * 600 to 699; toException turns an entry into an ApiInvokeException.
 */
package com.alibaba.sdk.android.cloud.api;

public enum ErrorCodeMessage {
    BAD_REQUEST(400, "Bad Request"), BAD_SID(401, "Bad Sid"),
    UNAUTHORIZED(403, "Unauthorized"),
    API_SERVICE_NOT_FOUND(404, "Api Service Not Found"),
    SERVER_PROCESS_ERROR(500, "Server Process Error"),
    HTTP_INVOKE_CONNECT_ERROR(501, "Http Invoke Connect Error"),
    INVOKE_API_ERROR(502, "Invoke API Error"),
    API_SERVICE_UNAVAILABLE(503, "Api Service Unavailable"),
    SERVER_UNKNOWN_ERROR(599, "Server Unknown Error"),
    FAIL_TO_CONNECT(600, "Fail To Connect"),
    TIMEOUT(601, "Timeout"),
    SDK_RPC_INIT_ERROR(602, "Sdk Rpc Init Error"),
    INVALID_RESPONSE_BODY(603, "Invalid Response Body"),
    ILLEGAL_ARGUMENT(604, "Illegal Argument"),
    CLIENT_UNKNOWN_ERROR(699, "Client Unknown Error");

    private int errorCode;
    private String errorMessage;

    ErrorCodeMessage(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Builds a new exception on each call, carrying this entry's code and message.
     */
    public ApiInvokeException toException() {
        return new ApiInvokeException(this.errorCode, this.errorMessage);
    }

    /**
     * Scans all entries in turn for an exact code match: 601 gives true, 700 gives false.
     */
    public static boolean isSupport(int errorCode) {
        for (ErrorCodeMessage ecm : ErrorCodeMessage.values()) {
            if(ecm.getErrorCode() == errorCode) {
                return true;
            }
        }
        return false;
    }
}
