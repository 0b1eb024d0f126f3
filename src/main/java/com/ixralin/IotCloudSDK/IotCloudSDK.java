/*
 * Exposes account, device and connection operations as asynchronous calls. Each one submits a task
 * at TASK_PRIORITY_HIGH to the shared TaskManager; the task makes one IotBasicSdk call and reports
 * through the caller's ResponseMethod. A single instance, created by getInstance, loads the native
 * libraries, builds its IotBasicSdk with a reference back to itself and runs the native init once.
 * Most operations check their arguments inside the task and fail with BSDK_ERROR_PARAMS_EXCEPTION
 * without reaching the native layer. Operations that return data reset the shared objResponse
 * before the call, then read the outcome from objResponse.retCode and the payload from retData.
 */
package com.ixralin.IotCloudSDK;

import android.content.Context;

import com.ixralin.base.FentaLiaConstants;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.ShareDeviceBean;
import com.ixralin.bean.ShareUserBean;
import com.ixralin.bean.SmartDevice;
import com.ixralin.bean.UserBean;
import com.ixralin.bean.WeatherBean;
import com.ixralin.listener.ConfigResponseDevice;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.ixralin.task.Task;
import com.ixralin.task.TaskManager;
import com.ixralin.utils.IotCloudParamsUtil;
import com.tool.Charset.StringUtils;
import com.tool.app.Util.LogUtil;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 提供用户进行和其具体相关的功能或其他功能的接口
 */

public class IotCloudSDK implements FentaLiaSDK {

    /**
     * Lazily created single instance; it is read without the lock first and assigned only inside
     * the block synchronized on key.
     */
    private static IotCloudSDK instance;

    /**
     * Lock object guarding the creation of instance; no code in this class reassigns it.
     */
    private static Object key = new Object();

    //回调函数名称
    private String callbackFunctionName = "receiveCallback";

    /**
     * Native bridge built in the constructor with this instance passed in. That gives it a
     * reference to the public objResponse, which the data-returning methods examine after each
     * native call.
     */
    private IotBasicSdk iotBasicSdk;

    /**
     * Shared task queue obtained in the constructor. Every operation here submits its work to it
     * rather than calling the native layer on the caller's thread.
     */
    private TaskManager taskManager;

    /**
     * Context from the first getInstance call; it is used only by login, to store the user name
     * through SharePreferenceUtil.
     */
    private Context hostContext = null;

    /**
     * Result holder shared by every operation that returns data. Before each native call those
     * operations set it to retCmd -1, BSDK_ERROR_UNDEFINE and null data, so a retCode left over
     * from an earlier request is not read as the new request's result.
     */
    public ResponseObject objResponse;

    /**
     * Native libraries are loaded before IotBasicSdk is built and its init runs, because JNI
     * methods cannot bind until their library is loaded. isManage picks which of two library sets
     * is loaded. A load failure is only printed, so construction still completes.
     */
    private IotCloudSDK(Context context, boolean isManage) {
        hostContext = context;
        if (isManage) {
            loadLibraryManage();
        } else {
            loadLibrary();
        }

        iotBasicSdk = new IotBasicSdk(this);
        taskManager = TaskManager.getInstance();
        //基础云端库初始化
        iotBasicSdk.dlsdk_basic_init(callbackFunctionName, 1L);
        // objResponse starts as an unknown command with BSDK_ERROR_UNDEFINE and no data. Each
        // data-returning operation restores this same state before its call.
        objResponse = new ResponseObject(FentaLiaConstants.BSDK_COMMAND_Unknown, FentaLiaConstants.BSDK_ERROR_UNDEFINE, null);
    }

    /**
     * Double-checked creation. The unlocked test skips the lock once an instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building one.
     * Only the first call's context and isManage take effect; later calls return the existing
     * instance whatever they pass.
     */
    public static IotCloudSDK getInstance(Context context, boolean isManage) {

        if (instance == null) {
            synchronized (key) {
                if (instance == null) {
                    instance = new IotCloudSDK(context, isManage);
                }
            }
        }
        return instance;
    }

    /**
     * Loads the set used when isManage is true: cares, curl, then iotManageSdk_share, in that
     * order. One try wraps all three, so if an earlier load throws UnsatisfiedLinkError the later
     * ones are not attempted and the error is only printed.
     */
    private void loadLibraryManage() {
        try {
            System.loadLibrary("cares");
            System.loadLibrary("curl");
            System.loadLibrary("iotManageSdk_share");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for isManage false, ending with iotBasicSdk_share instead. A failure here
     * likewise stops the remaining loads.
     */
    private void loadLibrary() {
        try {
            System.loadLibrary("cares");
            System.loadLibrary("curl");
            System.loadLibrary("iotBasicSdk_share");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放初始化
     */
    @Override
    public void free(final ResponseMethod<Object> responseMethod) {
        // Releases the native layer with dlsdk_basic_free. A zero return reports success with null
        // data; any other value goes to failure as the error code. Every operation below that
        // returns no data follows this same zero-success, nonzero-failure mapping.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                int iRet = iotBasicSdk.dlsdk_basic_free();
                if (iRet == 0) {
                    responseMethod.success(iRet, null);
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }

    @Override
    public void close(int sdkfd, ResponseMethod<Object> responseMethod) {

    }

    /**
     * 设置网络超时时间
     */
    public void setTimeout(final int waitTime, final ResponseMethod<Object> responseMethod) {

        // Sets the native request timeout. The check runs inside the task, so a zero or negative
        // waitTime, for example 0, reaches the listener as BSDK_ERROR_PARAMS_EXCEPTION
        // asynchronously instead of being thrown to the caller.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (waitTime <= 0) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_setReqTimeout(waitTime);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 连接服务器
     */
    @Override
    public void connect(final String hostUrl, final String appId, final String appSecret,
            final ResponseMethod<Object> responseMethod) {
        // Connects with the host URL, app id and app secret. All three must be non-empty by
        // StringUtils.isEmpty, or the call fails before reaching the native layer.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(hostUrl) || StringUtils.isEmpty(appId)
                        || StringUtils.isEmpty(appSecret)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_connect(hostUrl, appId, appSecret);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * Disconnects without any argument check; the native return code alone decides success or
     * failure.
     */
    @Override
    public void disconnect(final ResponseMethod<Object> responseMethod) {
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                int iRet = iotBasicSdk.dlsdk_basic_disconnect();
                if (iRet == 0) {
                    responseMethod.success(iRet, null);
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }

    /**
     * 用户登录
     */
    @Override
    public void login(final String userName, final String passWord, final String authCode,
            final ResponseMethod<Object> responseMethod) {
        // Logs in with user name and password, both required. authCode is optional: when it is
        // null or empty, the native call receives an empty string in its place.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(passWord)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    String loginAuthCode = "";
                    if (!StringUtils.isEmpty(authCode)) {
                        loginAuthCode = authCode;
                    }
                    int iRet = iotBasicSdk.dlsdk_basic_login(userName, passWord, loginAuthCode);
                    if (iRet == 0) {
                        // The user name is stored under "USER_NAME" only after a zero return, so a
                        // failed login leaves any previously stored name unchanged.
                        SharePreferenceUtil.put(hostContext, "USER_NAME", userName);
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(final ResponseMethod<Object> responseMethod) {
        // Logs out. Like disconnect, it takes no arguments and maps the native return code
        // directly.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                int iRet = iotBasicSdk.dlsdk_basic_logout();
                if (iRet == 0) {
                    responseMethod.success(iRet, null);
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }

    /**
     * 通用消息发送接口（带用户token发送）
     * [in] uri:             资源标识 uri
     * [in] uriParams:       以"?"拼接到uri后的参数
     * [in] dataDict:        JsonInfo数据，需包含"requestCmd"
     * [in] datas:           二进制数据，不为空时优先于dataDict发送
     */
    @Override
    public void commonSend(final String uri, final String funcName,
            final String uriParams, final HashMap<String, Object> dataDict,
            final byte[] datas, final ResponseMethod<ResponseObject> responseMethod) {
        // Sends a generic request through dlsdk_basic_Send with true as its first argument;
        // commonSendUnLogin passes false. funcName is not used. The command number is read as an
        // Integer from dataDict under "requestCmd", so dataDict must hold that key even when datas
        // supplies the body.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                objResponse.retCmd = -1;
                objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
                objResponse.retData = null;
                // Params are joined with "?": uri "dev/list" with uriParams "page=1" becomes
                // "dev/list?page=1". A null or empty uriParams leaves uri unchanged.
                String requestUri = uri;
                if (!StringUtils.isEmpty(uriParams)) {
                    requestUri = requestUri + "?" + uriParams;
                }
                // Body choice: datas is sent as given when non-null. Otherwise dataDict is
                // converted to JSON and encoded with the default charset. When both are null, a
                // zero-length array is sent and pDatBuf.length is 0.
                byte[] pDatBuf = datas;
                if (pDatBuf == null) {
                    if (dataDict != null) {
                        String pData = IotCloudParamsUtil.hashMapToJson(dataDict);
                        pDatBuf = pData.getBytes();
                    } else {
                        pDatBuf = new byte[0];
                    }
                }
                // The buffer length is passed alongside the buffer, so the native side receives
                // exactly the byte count chosen above.
                int iRet = iotBasicSdk.dlsdk_basic_Send(true,
                        (Integer) dataDict.get("requestCmd"),
                        requestUri,
                        pDatBuf,
                        pDatBuf.length);
                // Results come at two levels. A nonzero iRet is the native call's own error; after
                // a zero iRet, the outcome is objResponse.retCode. On success the listener
                // receives the shared objResponse itself, and the next data-returning request
                // resets it.
                if (iRet == 0) {
                    if (objResponse.retCode == 0) {
                        responseMethod.success(iRet, objResponse);
                    } else {
                        responseMethod.failure(objResponse.retCode);
                    }
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }

    /**
     * 通用消息发送接口（不带用户token发送）
     * [in] uri:             资源标识 uri
     * [in] uriParams:       以"&"拼接到uri后的参数
     * [in] dataDict:        JsonInfo数据，需包含"requestCmd"
     */
    @Override
    public void commonSendUnLogin(final String uri, final String funcName,
            final String uriParams, final HashMap<String, Object> dataDict,
            final ResponseMethod<ResponseObject> responseMethod) {
        // Same flow as commonSend with three differences: dlsdk_basic_Send gets false first, there
        // is no raw byte body, and params are joined with "&". For example, uri "a?b=1" with
        // uriParams "c=2" gives "a?b=1&c=2".
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                objResponse.retCmd = -1;
                objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
                objResponse.retData = null;
                String requestUri = uri;
                if (!StringUtils.isEmpty(uriParams)) {
                    requestUri = requestUri + "&" + uriParams;
                }
                // The body is dataDict as JSON bytes, or an empty array when dataDict is null.
                byte[] pDatBuf = null;
                if (dataDict != null) {
                    String pData = IotCloudParamsUtil.hashMapToJson(dataDict);
                    pDatBuf = pData.getBytes();
                } else {
                    pDatBuf = new byte[0];
                }
                // requestCmd is read from dataDict here as well, and the result goes through the
                // same two-level check as commonSend.
                int iRet = iotBasicSdk.dlsdk_basic_Send(false,
                        (Integer) dataDict.get("requestCmd"),
                        requestUri,
                        pDatBuf,
                        pDatBuf.length);
                if (iRet == 0) {
                    if (objResponse.retCode == 0) {
                        responseMethod.success(iRet, objResponse);
                    } else {
                        responseMethod.failure(objResponse.retCode);
                    }
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }

    /**
     * 获取图片验证码
     */
    @Override
    public void obtainImageAuthCode(final int width, final int height,
            final ResponseMethod<Object> responseMethod) {
        // Requests an image auth code of the given size. Negative width or height is rejected, but
        // 0 passes, unlike setTimeout, where 0 fails. objResponse is reset only after the check,
        // so a rejected call leaves it untouched.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (width < 0 || height < 0) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    objResponse.retCmd = -1;
                    objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
                    objResponse.retData = null;
                    int iRet = iotBasicSdk.dlsdk_basic_obtainImageAuthCode(width, height);
                    if (iRet == 0) {
                        if (objResponse.retCode == 0) {
                            responseMethod.success(iRet, objResponse);
                        } else {
                            responseMethod.failure(objResponse.retCode);
                        }
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    @Override
    public void obtainSMSAuthCode(final int operType, final String phoneNumber, final String imgCode,
            final ResponseMethod<Object> responseMethod) {
        // Requests an SMS auth code. operType must be at least 1 and phoneNumber non-empty;
        // imgCode is neither checked nor passed to the native call.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (operType <= 0 || StringUtils.isEmpty(phoneNumber)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_obtainSmsAuthCode(operType, phoneNumber);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 用户注册
     */
    @Override
    public void registerUser(final String userName, final String passWord,
            final ResponseMethod<Object> responseMethod) {
        // Registers with user name and password, both required; the native return code decides the
        // result.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(passWord)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_registerUser(userName, passWord);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 邮箱注册
     */
    @Override
    public void registerUserByEmail(final String mailBox, final String passWord,
            final ResponseMethod<Object> responseMethod) {
        // Email registration with the same rules as registerUser: an empty mailBox or passWord
        // fails before the native call.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(mailBox) || StringUtils.isEmpty(passWord)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_registerUserByEmail(mailBox, passWord);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 通过手机号注册
     */
    @Override
    public void registerUserByMobile(final String mobileNumber, final String passWord,
            final String smsAuthCode, final ResponseMethod<Object> responseMethod) {
        // Mobile registration requires all three of number, password and SMS code to be non-empty.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(mobileNumber) || StringUtils.isEmpty(passWord)
                        || StringUtils.isEmpty(smsAuthCode)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_registerUserByMobile(mobileNumber, passWord,
                            smsAuthCode);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 重新激活
     */
    @Override
    public void reActiveByEmail(String userName, String email,
            final ResponseMethod<Object> responseMethod) {

    }

    /**
     * Starts a password reset for one email address, and only that address is checked. This
     * one-address overload is separate from the two-argument resetPasswordByEmail further down.
     */
    @Override
    public void resetPasswordByEmail(final String email,
            final ResponseMethod<Object> responseMethod) {
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(email)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_resetPasswdByEmail(email);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 重置密码
     */
    @Override
    public void resetPasswordByPhone(final String phone, final String passWord, final String code,
            final ResponseMethod<Object> responseMethod) {
        // Resets a password by phone with three required values. The native call receives an empty
        // string as its fourth, image-code argument, so this acts as the four-argument overload
        // below without an image code.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(passWord)
                        || StringUtils.isEmpty(code)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_resetPasswdByMobile(phone, passWord, code,
                            "");
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 根据手机号重置密码
     */
    @Override
    public void resetPasswordByPhone(final String mobileNumber, final String newPassWord,
            final String smsAuthCode, final String imageCode,
            final ResponseMethod<Object> responseMethod) {
        // Four-argument reset: mobileNumber, newPassWord and smsAuthCode must be non-empty, while
        // imageCode is passed through exactly as given, without any check.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(mobileNumber) || StringUtils.isEmpty(newPassWord)
                        || StringUtils.isEmpty(smsAuthCode)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_resetPasswdByMobile(mobileNumber, newPassWord,
                            smsAuthCode, imageCode);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }

            }
        });
    }

    /**
     * 获取App版本号
     */
    @Override
    public void checkAppVersion(String packageName,
            final ResponseMethod<AppVersionBean> responseMethod) {

    }

    /**
     * 网络测试(取消)
     */
    @Override
    public void networkTest(final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 获取图片验证码（取消）
     */
    @Override
    public void obtainImageAuthCode(String corpId, String operType,
            final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 获取用户详情
     */
    @Override
    public void obtainUserInfo(final ResponseMethod<UserBean> responseMethod) {
        // Fetches user details. After a zero native return and a zero retCode, retData is parsed
        // by jsonToUserBean. A JSONException is printed and reported as BSDK_ERROR_DATA, so on
        // these paths the listener gets either a built UserBean or an error code.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                objResponse.retCmd = -1;
                objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
                objResponse.retData = null;
                int iRet = iotBasicSdk.dlsdk_basic_obtainUserInfo();
                if (iRet == 0) {
                    if (objResponse.retCode == 0) {
                        try {
                            UserBean userInfo = IotCloudParamsUtil.jsonToUserBean(objResponse.retData);
                            responseMethod.success(iRet, userInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            responseMethod.failure(FentaLiaConstants.BSDK_ERROR_DATA);
                        }
                    } else {
                        responseMethod.failure(objResponse.retCode);
                    }
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }

    /**
     * 检查用户信息是否完整
     */
    @Override
    public int checkUserInfoIntact() {
        // Returns 0 without consulting the native layer or any stored state.
        return 0;
    }

    /**
     * 修改用户资料
     */
    @Override
    public void modiUserInfo(final HashMap<String, Object> userInfo,
            final ResponseMethod<Object> responseMethod) {
        // Sends the changed user fields as one JSON string. A null or empty map is rejected, and
        // the isEmpty test only runs once userInfo is known to be non-null.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (userInfo == null || (userInfo != null && userInfo.isEmpty())) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    String modifyContent = IotCloudParamsUtil.hashMapToJson(userInfo);
                    // The length passed is the byte count of the encoded string, not its char
                    // count. Under UTF-8, Android's default charset, a value holding "é" adds 1
                    // char but 2 bytes.
                    int iRet = iotBasicSdk.dlsdk_basic_modifyUserInfo(modifyContent,
                            modifyContent.getBytes().length);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 修改密码
     */
    @Override
    public void modifyUserPwd(final String oldPwd, final String newPwd,
            final ResponseMethod<Object> responseMethod) {
        // Changes the password. Old and new must both be non-empty; no comparison between them is
        // made here.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(newPwd)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_modifyUserPasswd(oldPwd, newPwd);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 修改设备名称（取消）
     */
    @Override
    public void modifyDeviceName(String newDeviceName, String deviceSerial,
            final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 修改电器名称（取消）
     */
    @Override
    public void modifyApplianceName(String newName, String deviceSerial,
            String appliancesSerial, final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 设置手机号
     */
    @Override
    public void modiPhoneNumber(final String phoneNumber, final String smsAuthCode,
            final ResponseMethod<Object> responseMethod) {
        // Binds a new mobile number confirmed by an SMS code; both values are required.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(phoneNumber) || StringUtils.isEmpty(smsAuthCode)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk
                            .dlsdk_basic_modifyUserBindMobile(phoneNumber, smsAuthCode);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 修改绑定邮箱
     */
    @Override
    public void modifyUserBindEmail(final String email,
            final ResponseMethod<Object> responseMethod) {
        // Changes the bound email. Only emptiness is checked, not the address format.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(email)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_modifyUserBindEmail(email);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 上传用户头像
     */
    @Override
    public void updateUserAvatar(final String imageType, final byte[] imageContent,
            final ResponseMethod<Object> responseMethod) {
        // Uploads an avatar. imageType must be non-empty and imageContent non-null; a zero-length
        // array passes the check and is sent with length 0.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(imageType) || imageContent == null) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk
                            .dlsdk_basic_modifyUserAvatar(imageType, imageContent,
                                    imageContent.length);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 更新成员头像(取消)
     */
    @Override
    public void updateMemberAvatar(int indexValue, String indexName, String funName,
            String picType, byte[] picBuf, final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 提交建议(取消)
     */
    @Override
    public void submitAdvise(HashMap<String, Object> adviseInfo,
            final ResponseMethod<ResponseObject> responseMethod) {

    }

    /**
     * 检查验证码是否正确
     */
    @Override
    public void bsdkVerifySmsCode(String phoneNumber, String smsCode,
            final ResponseMethod<ResponseObject> responseMethod) {

    }

    /**
     * 检查设备是否有新版本
     */
    @Override
    public void bsdkCheckDeviceNewVersion(String deviceSerial, String deviceMode, String deviceSoftVer,
            final ResponseMethod<String> responseMethod) {

    }

    /**
     * 通知设备升级
     */
    @Override
    public void bsdkTriggerDeviceUpgrade(String deviceSerial,
            final ResponseMethod<ResponseObject> responseMethod) {

    }

    /**
     * 联合登录
     */
    @Override
    public void loginWithThird(String loginAccountType, String loginAuthID, String loginAuthCode,
            final ResponseMethod<ResponseObject> responseMethod) {

    }

    /**
     * 检查验证码是否正确
     */
    @Override
    public void verifySmsCode(String phoneNumber, String smsAuthCode,
            final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 绑定智能设备
     */
    @Override
    public void bindDevice(final String deviceName, final String deviceSerialNum,
            final ResponseMethod<Object> responseMethod) {
        // Binds a device by name and serial number, both required. deviceName comes first here and
        // in the native call, so argument order must match.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(deviceSerialNum) || StringUtils.isEmpty(deviceName)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_bindDevice(deviceName, deviceSerialNum);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 绑定设备（取消）
     */
    @Override
    public void asyncBindDeviceByKey(int optKey,
            final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 解绑设备
     */
    @Override
    public void unbindDevice(final String deviceSerialNum,
            final ResponseMethod<Object> responseMethod) {
        // Unbinds the device with the given serial number, which must be non-empty.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(deviceSerialNum)) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    int iRet = iotBasicSdk.dlsdk_basic_unbindDevice(deviceSerialNum);
                    if (iRet == 0) {
                        responseMethod.success(iRet, null);
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 获取我共享给别人的设备（取消）
     */
    @Override
    public void obtainMineShare(String deviceSerial, String applianceSerial,
            final ResponseMethod<List<ShareUserBean>> responseMethod) {

    }

    /**
     * 获取别人共享给我的设备（取消）
     */
    @Override
    public void obtainOthersShare(
            final ResponseMethod<List<ShareDeviceBean>> responseMethod) {

    }

    /**
     * 添加设备共享（取消）
     */
    @Override
    public void addShare(String toUser, String deviceSerial, String applianceSerial,
            int shareType, String startTime, String endTime,
            final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 添加设备共享（取消）
     */
    @Override
    public void addShareEx(String toUser, String deviceSerial,
            String applianceSerial, int shareType, String startTime,
            String endTime, int shareMode, final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 删除设备共享（取消）
     */
    @Override
    public void delShare(String shareId, final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 查询天气（取消）
     */
    @Override
    public void queryWeather(String province, String city, String district,
            final ResponseMethod<WeatherBean> responseMethod) {

    }

    /**
     * 通过邮箱重置密码（取消）
     */
    @Override
    public void resetPasswordByEmail(String userName, String email,
            final ResponseMethod<Object> responseMethod) {

    }

    /**
     * 获取设备列表
     */
    @Override
    public void obtainDeviceList(final ResponseMethod<List<SmartDevice>> responseMethod) {
        // Fetches the device list with the same reset-then-read handling of objResponse. On a zero
        // retCode, retData is converted to a String and passed to LogUtil.e; nonzero codes go to
        // failure as elsewhere.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                objResponse.retCmd = -1;
                objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
                objResponse.retData = null;
                int iRet = iotBasicSdk.dlsdk_basic_obtainDeviceList();
                if (iRet == 0) {
                    if (objResponse.retCode == 0) {
                        LogUtil.e("obtainDeviceList", new String(objResponse.retData));
                    } else {
                        responseMethod.failure(objResponse.retCode);
                    }
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }

    /**
     * 查询设备运行状态
     */
    @Override
    public void devStateQuery(final String deviceSerialNum, final String applianceNo,
            final byte[] queryCmdContent, final ResponseMethod<Object> responseMethod) {

        // Queries device state with a raw command buffer. The serial and appliance numbers must be
        // non-empty and the buffer non-null. objResponse is reset only after these checks pass,
        // and the length passed is the array's own length.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(deviceSerialNum) || StringUtils.isEmpty(applianceNo)
                        || queryCmdContent == null) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    objResponse.retCmd = -1;
                    objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
                    objResponse.retData = null;
                    int iRet = iotBasicSdk
                            .dlsdk_basic_deviceStateQuery(deviceSerialNum, applianceNo,
                                    queryCmdContent,
                                    queryCmdContent.length);
                    if (iRet == 0) {
                        if (objResponse.retCode == 0) {
                            responseMethod.success(iRet, objResponse);
                        } else {
                            responseMethod.failure(objResponse.retCode);
                        }
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 控制设备运行
     */
    @Override
    public void devStateControl(final String deviceSerialNum, final String applianceNo,
            final byte[] ctrlCmdContent, final ResponseMethod<Object> responseMethod) {
        // Sends a control command with the same checks and result handling as devStateQuery; on
        // success the listener receives objResponse.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                if (StringUtils.isEmpty(deviceSerialNum) || StringUtils.isEmpty(applianceNo)
                        || ctrlCmdContent == null) {
                    responseMethod.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
                } else {
                    objResponse.retCmd = -1;
                    objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
                    objResponse.retData = null;
                    int iRet = iotBasicSdk
                            .dlsdk_basic_deviceStateControl(deviceSerialNum, applianceNo,
                                    ctrlCmdContent,
                                    ctrlCmdContent.length);
                    if (iRet == 0) {
                        if (objResponse.retCode == 0) {
                            responseMethod.success(iRet, objResponse);
                        } else {
                            responseMethod.failure(objResponse.retCode);
                        }
                    } else {
                        responseMethod.failure(iRet);
                    }
                }
            }
        });
    }

    /**
     * 联机设备
     */
    @Override
    public void linkStart(final String deviceSerial, int configRandomKey, final String wifiName,
            final String wifiPassword, final long userData,
            final ResponseMethod<Object> responseMethod,
            final ConfigResponseDevice configResponseDevice) {

        // Starts linking a device with Wi-Fi credentials, and no argument is checked.
        // configResponseDevice is installed through setDevResponse before dlsdk_basic_linkStart,
        // so it is already in place when linking begins. The native call gets "confCallback" as
        // its callback name, separate from the name given at init. responseMethod reports only the
        // return code of the start call.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                iotBasicSdk.setDevResponse(configResponseDevice);
                int iRet = iotBasicSdk
                        .dlsdk_basic_linkStart(deviceSerial, configRandomKey, wifiName, wifiPassword,
                                "confCallback", userData);
                if (iRet == 0) {
                    responseMethod.success(iRet, null);
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }

    /**
     * 取消联机
     */
    @Override
    public void linkStop(final ResponseMethod<Object> responseMethod) {
        // Stops a linking run started by linkStart. The configResponseDevice installed there is
        // not cleared by this method.
        taskManager.submit(new Task(Task.TASK_PRIORITY_HIGH) {
            @Override
            protected void doTask() {
                // There is no argument check. The result of stopping the link goes to
                // responseMethod.
                int iRet = iotBasicSdk.dlsdk_basic_linkStop();
                if (iRet == 0) {
                    responseMethod.success(iRet, null);
                } else {
                    responseMethod.failure(iRet);
                }
            }
        });
    }
}
