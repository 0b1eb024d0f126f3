/*
 * Unchecked exception carrying an integer error code and message for a failed API call;
 * ErrorCodeMessage.toException builds it with the two-argument constructor.
 */
package com.alibaba.sdk.android.cloud.api;

/**
 * api 调用过程中出现的异常
 */
public class ApiInvokeException extends RuntimeException {

    private static final long serialVersionUID = 826630966597586071L;
    private int errorCode;
    private String errorMessage;

    /**
     * Leaves errorCode at 0 and errorMessage null, as the (String, Throwable) constructor also
     * does, since that one passes its text only to the superclass.
     */
    public ApiInvokeException() {
    }

    public ApiInvokeException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ApiInvokeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ApiInvokeException{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
