/*
 * Sends API requests over an RPC client in two ways: one call blocks and the other reports through
 * a callback. Both first turn the ApiRequest into a ServiceRequest with getServiceRequest and send
 * it through the single client made in the constructor. The reply then goes through parseResponse,
 * which turns any status other than 200 into an ApiInvokeException. RPC failures are mapped onto
 * ErrorCodeMessage codes; the blocking path throws them and the callback path passes them to
 * onFailed. The request builder reads the SDK version from PluginContextholder, so the plugin
 * context must be set before any call.
 */
package com.alibaba.sdk.android.cloud.api.impl;

import android.util.Log;

import com.alibaba.cchannel.rpc.DefaultRPCServiceClient;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceInvokeException.ServiceInvokeExceptionType;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.sdk.android.cloud.api.ApiInvokeException;
import com.alibaba.sdk.android.cloud.api.ApiRequest;
import com.alibaba.sdk.android.cloud.api.ApiRequestCallBack;
import com.alibaba.sdk.android.cloud.api.ApiResponse;
import com.alibaba.sdk.android.cloud.api.CloudApiService;
import com.alibaba.sdk.android.cloud.api.ErrorCodeMessage;
import com.alibaba.sdk.android.cloud.api.util.PluginContextholder;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class CloudApiServiceImpl implements CloudApiService {
    private static final String TAG = "Cloud_Api_Service";

    /**
     * One client per service instance, shared by both call variants.
     */
    private RPCServiceClient rpcServiceClient;

    public CloudApiServiceImpl() {
        rpcServiceClient = new DefaultRPCServiceClient();
    }

    /**
     * Blocks until the RPC reply arrives. Argument errors from getServiceRequest are raised before
     * the try block, so they reach the caller without being mapped.
     */
    public ApiResponse call(ApiRequest apiRequest) throws ApiInvokeException {
        ServiceRequest serviceRequest = getServiceRequest(apiRequest);
        try {
            ServiceResponse serviceResponse = rpcServiceClient.call(serviceRequest);
            // Runs before the response is wrapped, so a non-200 status throws instead of
            // returning. That ApiInvokeException is rethrown unchanged by its catch below.
            parseResponse(serviceResponse);
            return new ApiResponse(serviceResponse);
        } catch (ServiceInvokeException e) {
            ApiInvokeException ex = null;
            // A not-found error maps to a fixed code. An unavailable error keeps the RPC layer's
            // message, appended after " : ".
            if (e.getExceptionType().equals(ServiceInvokeExceptionType.SERVICE_NOT_FOUND)) {
                ex = ErrorCodeMessage.API_SERVICE_NOT_FOUND.toException();
            } else if (e.getExceptionType().equals(ServiceInvokeExceptionType.SERVICE_UNAVAILABLE)) {
                ex = new ApiInvokeException(ErrorCodeMessage.API_SERVICE_UNAVAILABLE.getErrorCode(),
                        ErrorCodeMessage.API_SERVICE_UNAVAILABLE.getErrorMessage() + " : " + e.getErrorMessage());
            } else if (e.getCause() instanceof TimeoutException) {
                // A timeout is detected from the cause. For example, with a request timeout of
                // 5000 the message ends in " of 5000 ms".
                ex = new ApiInvokeException(ErrorCodeMessage.TIMEOUT.getErrorCode(),
                        ErrorCodeMessage.TIMEOUT.getErrorMessage() + " of " +
                                apiRequest.getTimeout() + " ms");
            } else {
                Log.e(TAG, "[sync invoke] - failed " + e.toString());
                ex = ErrorCodeMessage.CLIENT_UNKNOWN_ERROR.toException();
            }
            throw ex;
        } catch (IllegalStateException e) {
            // A message containing SEED_KEY is reported as an invalid response body. Any other
            // IllegalStateException becomes an RPC initialisation error that carries the original
            // text.
            if (e.getMessage() != null && e.getMessage().indexOf("SEED_KEY") != -1) {
                throw ErrorCodeMessage.INVALID_RESPONSE_BODY.toException();
            } else {
                Log.e(TAG, "[async invoke] - failed " + e.toString());
                throw new ApiInvokeException(ErrorCodeMessage.SDK_RPC_INIT_ERROR.getErrorCode(),
                        ErrorCodeMessage.SDK_RPC_INIT_ERROR.getErrorMessage() + " : " + e.toString());
            }
        } catch (ApiInvokeException e) {
            throw e;
        } catch (Throwable t) {
            // Any other failure gets the generic client code, with the throwable's toString as its
            // message.
            Log.e(TAG, "[async invoke] - failed " + t.toString());
            throw new ApiInvokeException(ErrorCodeMessage.CLIENT_UNKNOWN_ERROR.getErrorCode(),
                    t.toString());
        }
    }

    /**
     * Returns as soon as the request is handed to the client, and the outcome arrives later
     * through the callback. Validation errors from getServiceRequest are thrown to the caller and
     * are not passed to onFailed.
     */
    public void call(final ApiRequest apiRequest, final ApiRequestCallBack callback) {
        ServiceRequest serviceRequest = getServiceRequest(apiRequest);
        try {
            rpcServiceClient.call(serviceRequest, new ServiceRequestCallback() {

                public void onSuccess(ServiceResponse serviceResponse) {
                    // Built before parsing, so a non-200 reply goes to onFailed and this object is
                    // never delivered.
                    ApiResponse apiResponse = new ApiResponse(serviceResponse);
                    try {
                        parseResponse(serviceResponse);
                        callback.onSuccess(apiResponse);
                    } catch (ApiInvokeException e) {
                        callback.onFailed(e);
                    }
                }

                public void onFailed(ServiceInvokeException e) {
                    ApiInvokeException apiInvokeException = null;
                    // Here the error type is read from the wrapped cause, not from e itself as in
                    // the blocking path.
                    if (e.getCause() instanceof ServiceInvokeException && ((ServiceInvokeException) e.getCause()).getExceptionType().equals(ServiceInvokeExceptionType.SERVICE_NOT_FOUND)) {
                        apiInvokeException = ErrorCodeMessage.API_SERVICE_NOT_FOUND.toException();
                    } else if (e.getCause() instanceof ServiceInvokeException && ((ServiceInvokeException) e.getCause()).getExceptionType().equals(ServiceInvokeExceptionType.SERVICE_UNAVAILABLE)) {
                        apiInvokeException = new ApiInvokeException(ErrorCodeMessage.API_SERVICE_UNAVAILABLE.getErrorCode(),
                                ErrorCodeMessage.API_SERVICE_UNAVAILABLE.getErrorMessage() + " : " + ((ServiceInvokeException) e.getCause()).getErrorMessage());
                    } else if (e.getCause() instanceof TimeoutException) {
                        // No duration is appended to this timeout message, unlike the blocking
                        // path.
                        apiInvokeException = ErrorCodeMessage.TIMEOUT.toException();
                    } else if (e.getCause() instanceof IllegalStateException && e.getMessage() != null && e.getMessage().indexOf("SEED_KEY") != -1) {
                        // This needs an IllegalStateException cause, but the SEED_KEY text is
                        // looked for in e's own message.
                        apiInvokeException = ErrorCodeMessage.INVALID_RESPONSE_BODY.toException();
                    } else {
                        Log.e(TAG, "[async invoke] - failed " + e.toString());
                        apiInvokeException = new ApiInvokeException(ErrorCodeMessage.CLIENT_UNKNOWN_ERROR.getErrorCode(),
                                e.toString());
                    }
                    callback.onFailed(apiInvokeException);
                }

                // Network loss goes to a separate callback method, not to onFailed.
                public void networkException() {
                    Log.e(TAG, "[gateway] - networkException");
                    callback.networkError();
                }
            });
        } catch (IllegalStateException e) {
            // Exceptions thrown while the request is being submitted are also sent to the
            // callback, so the client call itself never throws out of this method.
            Log.e(TAG, "[async invoke] - failed " + e.toString());
            callback.onFailed(new ApiInvokeException(ErrorCodeMessage.SDK_RPC_INIT_ERROR.getErrorCode(),
                    ErrorCodeMessage.SDK_RPC_INIT_ERROR.getErrorMessage() + " : " + e.toString()));

        } catch (ApiInvokeException e) {
            Log.e(TAG, "[async invoke] - failed " + e.toString());
            callback.onFailed(e);
        } catch (Throwable t) {
            Log.e(TAG, "[async invoke] - failed " + t.toString());
            callback.onFailed(new ApiInvokeException(ErrorCodeMessage.CLIENT_UNKNOWN_ERROR.getErrorCode(),
                    t.toString()));
        }
    }

    /**
     * Name and domain must be non-null and not blank; a value of "  " fails because of trim(). The
     * ApiInvokeException thrown here must be unchecked, since no throws clause is declared.
     */
    private ServiceRequest getServiceRequest(ApiRequest apiRequest) {
        if (apiRequest.getApiName() == null || apiRequest.getApiName().trim().equals("")) {
            throw new ApiInvokeException(ErrorCodeMessage.ILLEGAL_ARGUMENT.getErrorCode(),
                    ErrorCodeMessage.ILLEGAL_ARGUMENT.getErrorMessage() + " : apiName can not be empty!");
        }

        if (apiRequest.getDomain() == null || apiRequest.getDomain().trim().equals("")) {
            throw new ApiInvokeException(ErrorCodeMessage.ILLEGAL_ARGUMENT.getErrorCode(),
                    ErrorCodeMessage.ILLEGAL_ARGUMENT.getErrorMessage() + " : domain can not be empty!");
        }

        ServiceRequest request = new ServiceRequest();
        // Region and version are copied as given, with no checks here.
        request.setDomain(apiRequest.getDomain())
                .setResource(apiRequest.getApiName())
                .setRegion(apiRequest.getRegion())
                .setVersion(apiRequest.getVersion())
                .setApiType((byte) 3)
                .setTimeout(apiRequest.getTimeout());

        // The headers map must not be null. Only Integer, Boolean and String values are sent;
        // anything else, such as a Long 5L or a null value, is skipped without notice.
        Map<String, Object> headers = apiRequest.getHeaders();
        if (!headers.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = headers.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    request.addIntHeader(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    request.addBooleanHeader(key, (Boolean) value);
                } else if (value instanceof String) {
                    request.addStringHeader(key, (String) value);
                }
            }
        }
        // Added after the caller's headers. It needs the plugin context stored by
        // CloudApiComponent.syncStart and is looked up on every request.
        request.addStringHeader("X-CA-Sdk-Version", PluginContextholder.getPluginContext().getPluginConfigurations().getStringValue("sdk.version"));
        // The parameters map must not be null; its values are passed on untyped.
        Map<String, Object> parameters = apiRequest.getParameters();
        if (!parameters.isEmpty()) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                request.addParameters(entry.getKey(), entry.getValue());
            }
        }

        if (apiRequest.getBody() != null) {
            request.setCustomParameter(apiRequest.getBody());
        }
        return request;
    }

    /**
     * Only status 200 counts as success. Otherwise the raw result is decoded as UTF-8 and used as
     * the message. For example, a 404 keeps 404 as its code when ErrorCodeMessage supports it, and
     * is otherwise reported under SERVER_UNKNOWN_ERROR.
     */
    private void parseResponse(ServiceResponse serviceResponse) {
        int statusCode = serviceResponse.getServiceStatusCode();
        if (statusCode != 200) {
            try {
                String responseMessage = new String(serviceResponse.getServiceRawResult(),
                        "utf-8");
                if (ErrorCodeMessage.isSupport(statusCode)) {
                    throw new ApiInvokeException(statusCode, responseMessage);
                } else {
                    throw new ApiInvokeException(ErrorCodeMessage.SERVER_UNKNOWN_ERROR.getErrorCode(), responseMessage);
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this branch is not
                // expected to run.
                throw new ApiInvokeException(ErrorCodeMessage.CLIENT_UNKNOWN_ERROR.getErrorCode(),
                        e.getMessage());
            }
        }
    }

}
