package com.ixralin.BasicSDK;

import android.content.Context;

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
import com.ixralin.xml.SDKFunctions;
import com.tool.Charset.CharTools;
import com.tool.Charset.StringUtils;
import com.tool.Util.XMLProduct;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FentaLiaServiceSDK implements FentaLiaSDK {
	private static FentaLiaServiceSDK instance;
	private static Object key = new Object();

	private TaskManager taskManager;
	protected ResponseObject objResponse;

	private int sdkfd = -1; // net sdk handle
	private int userId = -1; // user id from the server
	private String loginPassword = ""; // the logged-in user's password, kept in memory only
	private BasicSDK basicObj = null;
	private Context hostContext = null;

	private FentaLiaServiceSDK(Context context) {
		hostContext = context;
		loadLibrary();

		basicObj = BasicSDK.getInstance(this);
		basicObj.bsdk_init(1);
		sdkfd = basicObj.bsdk_open();

		taskManager = TaskManager.getInstance();
		basicObj.bsdk_setDataCallback(sdkfd, "receive_callback", 1L);
		objResponse = new ResponseObject(255, -65535, null);
	}

	protected static FentaLiaServiceSDK getInstance(Context context) {
		if (instance == null) {
			synchronized (key) {
				if (instance == null)
					instance = new FentaLiaServiceSDK(context);
			}
		}
		return instance;
	}

	private void loadLibrary() {
		try {
			System.loadLibrary("cares");
			System.loadLibrary("curl");
			System.loadLibrary("BasicSDK_share");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	@Override
	public void free(final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_free();
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void close(final int sdkfd, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_close(sdkfd);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void connect(final String url, final String appId, final String appKey, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_connect(sdkfd, url, appId, appKey);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void disconnect(final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_disconnect(sdkfd);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void login(final String username, final String password, final String code, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				userId = basicObj.bsdk_login(sdkfd, username, password, code);
				if (userId >= 0) {
					SharePreferenceUtil.put(hostContext, "USER_ID", userId);
					SharePreferenceUtil.put(hostContext, "USER_NAME", username);
					loginPassword = password;
					response.success(0, null);
				} else
					response.failure(userId);
			}
		});
	}

	@Override
	public void logout(final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_logout(userId);
				if (iRet == 0) {
					SharePreferenceUtil.put(hostContext, "USER_ID", -1);
					loginPassword = "";
					response.success(iRet, null);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void devStateQuery(final String deviceSerial, final String applianceSerial, final byte[] queryCmdContent, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;

				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				String params = String.format("devSN=%s&subSN=%s", deviceSerial, applianceSerial);

				int iRet = basicObj.bsdk_send(userId, 0, queryCmdContent, queryCmdContent.length, params);
				if (iRet == 0) {
					if (objResponse.retCode == 0)
						response.success(iRet, objResponse);
					else
						response.failure(objResponse.retCode);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void devStateControl(final String deviceSerial, final String applianceSerial, final byte[] ctrlCmdContent, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				String params = String.format("devSN=%s&subSN=%s", deviceSerial, applianceSerial);
				int iRet = basicObj.bsdk_send(userId, 0, ctrlCmdContent, ctrlCmdContent.length, params);
				if (iRet == 0) {
					if (objResponse.retCode == 0)
						response.success(iRet, objResponse);
					else
						response.failure(objResponse.retCode);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void obtainDeviceList(final ResponseMethod<List<SmartDevice>> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;

				int iRet = basicObj.bsdk_obtainDeviceList(userId);
				if (iRet == 0) {
					if (objResponse.retCode == 0) {
						List<SmartDevice> devList = new ArrayList<SmartDevice>();
						int iRetDev = SDKFunctions.parseDeviceList(objResponse.retData, devList);
						if (iRetDev == 0)
							response.success(0, devList);
						else
							response.failure(iRetDev);
					} else
						response.failure(objResponse.retCode);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void registerUser(final String userName, final String password, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_registerUser(sdkfd, userName, password, "", "", "", "");
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void registerUserByEmail(final String email, final String password, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_registerUser(sdkfd, "", password, "", "", email, "");
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void registerUserByMobile(final String mobileNumber, final String password, final String smsAuthCode, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_registerUser(sdkfd, "", password, mobileNumber, smsAuthCode, "", "");
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void modifyUserPwd(final String originPasswd, final String newPasswd, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				String userName = (String) SharePreferenceUtil.get(hostContext, "USER_NAME", "");
				int iRet = basicObj.bsdk_modifyUserPwd(userId, userName, originPasswd, newPasswd);
				if (iRet == 0) {
					loginPassword = newPasswd;
					response.success(iRet, null);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void modifyDeviceName(final String newDeviceName, final String deviceSerial, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				if (StringUtils.isEmpty(newDeviceName)) {
					response.failure(-3);
				} else {
					int iRet = basicObj.bsdk_modifyDeviceName(userId, CharTools.Utf8URLencode(newDeviceName), deviceSerial);
					if (iRet == 0)
						response.success(iRet, null);
					else
						response.failure(iRet);
				}
			}
		});
	}

	@Override
	public void modifyApplianceName(final String newName, final String deviceSerial, final String appliancesSerial, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				if (StringUtils.isEmpty(newName)) {
					response.failure(-3);
				} else {
					int iRet = basicObj.bsdk_modifyApplianceName(userId, CharTools.Utf8URLencode(newName), deviceSerial, appliancesSerial);
					if (iRet == 0)
						response.success(iRet, null);
					else
						response.failure(iRet);
				}
			}
		});
	}

	@Override
	public void bindDevice(final String deviceName, final String deviceSerial, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				String deviceN = "";
				if (!StringUtils.isEmpty(deviceName))
					deviceN = CharTools.Utf8URLencode(deviceName);
				int iRet = basicObj.bsdk_bindDevice(userId, deviceN, deviceSerial, "12345678");
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void asyncBindDeviceByKey(final int optKey, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				if(userId == -1)
					response.failure(-5);
				else{
					objResponse.retCmd = -1;
					objResponse.retCode = -65535;
					objResponse.retData = null;
					
					int iRet = basicObj.bsdk_asyncBindDeviceByKey(userId, optKey);
					if(iRet != 0){
						response.failure(iRet);
					}else if(objResponse.retCode == 0)
						response.success(objResponse.retCode, objResponse.retData);
					else
						response.failure(objResponse.retCode);
				}
			}
		});
	}
	
	@Override
	public void unbindDevice(final String deviceSerial, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				int iRet = basicObj.bsdk_unbindDevice(userId, deviceSerial);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void obtainMineShare(final String deviceSerial, final String applianceSerial, final ResponseMethod<List<ShareUserBean>> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;

				int iRet = basicObj.bsdk_obtainMineShare(userId, deviceSerial, applianceSerial);
				if (iRet == 0) {
					if (objResponse.retCode == 0) {
						List<ShareUserBean> shareUsers = new ArrayList<ShareUserBean>();
						int iRetDev = SDKFunctions.parseMineShareList(objResponse.retData, shareUsers);
						if (iRetDev == 0)
							response.success(0, shareUsers);
						else
							response.failure(iRetDev);
					} else
						response.failure(objResponse.retCode);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void obtainOthersShare(final ResponseMethod<List<ShareDeviceBean>> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;

				int iRet = basicObj.bsdk_obtainOthersShare(userId);
				if (iRet == 0) {
					if (objResponse.retCode == 0) {
						List<ShareDeviceBean> devList = new ArrayList<ShareDeviceBean>();
						int iRetDev = SDKFunctions.parseOtherShareList(objResponse.retData, devList);
						if (iRetDev == 0)
							response.success(0, devList);
						else
							response.failure(iRetDev);
					} else
						response.failure(objResponse.retCode);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void addShare(final String toUser, final String deviceSerial, final String applianceSerial, final int shareType, final String startTime,
			final String endTime, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				int iRet = basicObj.bsdk_addShare(userId, toUser, deviceSerial, applianceSerial, shareType, startTime, endTime, "");
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void addShareEx(final String toUser, final String deviceSerial, final String applianceSerial, final int shareType, final String startTime,
			final String endTime, final int shareMode, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				int iRet = basicObj.bsdk_addShareEx(userId, toUser, deviceSerial, applianceSerial, shareType, startTime, endTime, shareMode, "");
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void delShare(final String shareId, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				int iRet = basicObj.bsdk_delShare(userId, shareId);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void queryWeather(final String province, final String city, final String district, final ResponseMethod<WeatherBean> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;
				int iRet = basicObj.bsdk_queryWeather(sdkfd, province, city, district);
				if (iRet == 0) {
					if (objResponse.retCode == 0) {
						WeatherBean weatherDict = new WeatherBean();
						int iRetDev = SDKFunctions.parseWeather(objResponse.retData, weatherDict);
						if (iRetDev == 0)
							response.success(0, weatherDict);
						else
							response.failure(iRetDev);
					} else
						response.failure(objResponse.retCode);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void resetPasswordByEmail(final String email, final ResponseMethod<Object> response) {
	}

	@Override
	public void resetPasswordByEmail(final String userName, final String email, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_resetPasswordByEmail(sdkfd, userName, email);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void reActiveByEmail(final String userName, final String email, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_reActiveByEmail(sdkfd, userName, email);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void checkAppVersion(final String packageName, final ResponseMethod<AppVersionBean> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_checkAppVersion(sdkfd, packageName);
				if (iRet == 0) {
					AppVersionBean bean = new AppVersionBean();
					int iRetDev = SDKFunctions.parseVersonInfo(objResponse.retData, bean);
					if (iRetDev == 0)
						response.success(0, bean);
					else
						response.failure(iRetDev);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void networkTest(final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_networkTest(sdkfd);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void obtainImageAuthCode(final String corpId, final String operType, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_obtainImageAuthCode(sdkfd, corpId, operType);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void obtainImageAuthCode(final int width, final int height, final ResponseMethod<Object> response) {
	}

	@Override
	public void obtainSMSAuthCode(final int operType, final String phoneNumber, final String imgCode, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_obtainSMSAuthCode(sdkfd, operType, phoneNumber, imgCode);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void resetPasswordByPhone(final String mobileNumber, final String newPasswd, final String smsAuthCode, final String imageCode,
			final ResponseMethod<Object> response) {
	}

	@Override
	public void resetPasswordByPhone(final String mobileNumber, final String newPasswd, final String smsAuthCode, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_resetPasswordByPhone(sdkfd, mobileNumber, newPasswd, mobileNumber, smsAuthCode);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}
	
	@Override
	public void modiPhoneNumber(final String mobileNumber, final String smsAuthCode, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				String userName = (String) SharePreferenceUtil.get(hostContext, "USER_NAME", "");
				String password = loginPassword;
				int iRet = basicObj.bsdk_modiPhoneNumber(userId, userName, password, mobileNumber, smsAuthCode);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}
	
	@Override
	public void modifyUserBindEmail(final String email, final ResponseMethod<Object> response) {
	}

	@Override
	public void obtainUserInfo(final ResponseMethod<UserBean> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;
				int iRet = basicObj.bsdk_obtainUserInfo(userId);
				if (iRet == 0) {
					if (objResponse.retCode == 0) {
						UserBean userInfo = new UserBean();
						int iRetDev = SDKFunctions.parseUserInfo(objResponse.retData, userInfo);
						if (iRetDev == 0)
							response.success(0, userInfo);
						else
							response.failure(iRetDev);
					} else
						response.failure(objResponse.retCode);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public int checkUserInfoIntact() {
		if (userId == -1)
			userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
		return basicObj.bsdk_checkUserInfoIntact(userId);

	}

	@Override
	public void modiUserInfo(final HashMap<String, Object> userInfo, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				String password = loginPassword;
				String usInfo = XMLProduct.packageParamsData("modUseInfo", userInfo);
				int iRet = basicObj.bsdk_modiUserInfo(userId, password, usInfo);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void updateUserAvatar(final String picType, final byte[] picBuf, final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				int iRet = basicObj.bsdk_updateUserAvatar(userId, picType, picBuf, picBuf.length);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void updateMemberAvatar(final int indexValue, final String indexName, final String funName, final String picType, final byte[] picBuf,
			final ResponseMethod<Object> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				int iRet = basicObj.bsdk_updateMemberAvatar(userId, indexValue, indexName, funName, picType, picBuf, picBuf.length);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void commonSend(final String uri, final String funcName, final String uriParams, final HashMap<String, Object> dataDict, final byte[] datas,
			final ResponseMethod<ResponseObject> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;
				byte[] pDatBuf;
				if (datas == null)
					pDatBuf = XMLProduct.packageParamsData(funcName, dataDict).getBytes();
				else
					pDatBuf = datas;
				int iRet = basicObj.bsdk_commonSend(userId, uri, funcName, uriParams, pDatBuf, pDatBuf.length);
				if (iRet == 0) {
					if (new String(objResponse.retData).startsWith("<?xml")) {
						if (objResponse.retCode == 0) {
							int iRetDev = SDKFunctions.parseResultCode(objResponse.retData);
							if (iRetDev == 0)
								response.success(0, objResponse);
							else
								response.failure(iRetDev);
						} else
							response.failure(objResponse.retCode);
					} else
						response.success(0, objResponse);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void commonSendUnLogin(final String uri, final String funcName, final String uriParams, final HashMap<String, Object> dataDict,
			final ResponseMethod<ResponseObject> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				objResponse.retCmd = -1;
				objResponse.retCode = -65535;
				objResponse.retData = null;
				byte[] pDatBuf = XMLProduct.packageParamsData(funcName, dataDict).getBytes();
				int iRet = basicObj.bsdk_commonSendUnLogin(sdkfd, uri, funcName, uriParams, pDatBuf, pDatBuf.length);
				if (iRet == 0) {
					if (objResponse.retCode == 0) {
						int iRetDev = SDKFunctions.parseResultCode(objResponse.retData);
						if (iRetDev == 0)
							response.success(0, objResponse);
						else
							response.failure(iRetDev);
					} else
						response.failure(objResponse.retCode);
				} else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void submitAdvise(final HashMap<String, Object> adviseInfo, final ResponseMethod<ResponseObject> response) {
		commonSend("/service/general/advise", "submitOpinion", "", adviseInfo, null, response);
	}

	@Override
	public void bsdkVerifySmsCode(final String phoneNumber, final String smsCode, final ResponseMethod<ResponseObject> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				int iRet = basicObj.bsdk_verifySmsCode(sdkfd, phoneNumber, smsCode);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void bsdkCheckDeviceNewVersion(final String deviceSerial, final String deviceMode, final String deviceSoftVer, final ResponseMethod<String> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				byte[] newVersion = new byte[10];
				int iRet = basicObj.bsdk_checkDeviceNewVersion(userId, deviceSerial, deviceMode, deviceSoftVer, newVersion);
				if (iRet == 0) {
					String verName = new String(newVersion);
					response.success(iRet, verName.trim());
				} else
					response.failure(iRet);
			}
		});

	}

	@Override
	public void bsdkTriggerDeviceUpgrade(final String deviceSerial, final ResponseMethod<ResponseObject> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				if (userId == -1)
					userId = (Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				int iRet = basicObj.bsdk_triggerDeviceUpgrade(userId, deviceSerial);
				if (iRet == 0)
					response.success(iRet, null);
				else
					response.failure(iRet);
			}
		});
	}

	@Override
	public void loginWithThird(final String loginAccountType, final String loginAuthID, final String loginAuthCode, final ResponseMethod<ResponseObject> response) {
		taskManager.submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				userId = basicObj.bsdk_loginWithThird(sdkfd, 1, loginAuthID, loginAuthCode);
				if (userId >= 0) {
					SharePreferenceUtil.put(hostContext, "USER_ID", userId);
					response.success(0, null);
				} else
					response.failure(userId);
			}
		});
	}

	@Override
	public void verifySmsCode(final String phoneNumber, final String smsCode, final ResponseMethod<Object> response) {
	}

	@Override
	public void linkStart(final String deviceSerial, final int configRandomKey, final String wifiName, final String wifiPassword, final long userData,
			final ResponseMethod<Object> response, final ConfigResponseDevice devResponse) {
	}

	@Override
	public void linkStop( final ResponseMethod<Object> response) {
	}
}
