package com.ixralin.BasicSDK;

import android.content.Context;

import com.alibaba.cchannel.core.task.RunnableCallbackAdapter;
import com.alibaba.cchannel.plugin.CloudPushService;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.cloud.api.ApiInvokeException;
import com.alibaba.sdk.android.cloud.api.ApiRequest;
import com.alibaba.sdk.android.cloud.api.ApiRequestCallBack;
import com.alibaba.sdk.android.cloud.api.ApiResponse;
import com.alibaba.sdk.android.cloud.api.CloudApiService;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.ParamsBean;
import com.ixralin.bean.ShareDeviceBean;
import com.ixralin.bean.ShareUserBean;
import com.ixralin.bean.SmartDevice;
import com.ixralin.bean.UserBean;
import com.ixralin.bean.WeatherBean;
import com.ixralin.listener.ConfigResponseDevice;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.ixralin.utils.AliParamsUtil;
import com.ixralin.xml.SDKFunctions;
import com.tool.Charset.CharTools;
import com.tool.Charset.StringUtils;
import com.tool.Util.XMLProduct;
import com.tool.app.Util.NetWorkUtil;
import com.tool.app.Util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 阿里云平台数据流程的实现
 */
public class AliFentaLiaSDK implements FentaLiaSDK {

	public enum HTTP_INNER_COMMAND {
		HTTP_LOGIN,														// 登录
		HTTP_CHECKED_CODE,												// 校验验证码
		HTTP_REGISTER,													// 注册用户
		HTTP_QUERY_DEVICE_LIST,											// 查询我的设备列表
		HTTP_ADD_DEVICE,												// 添加主用户
		HTTP_ADD_SUB_DEVICE,											// 添加子用户
		HTTP_MODI_SUB_DEVICE,											// 修改子用户
		HTTP_QUERY_ONLINE,												// 查询在线子用户
		HTTP_QUERY_POWER,												// 查询用电量;
		HTTP_QUERY_ORDER_TIME,											// 查询定时;
		HTTP_SET_ORDER_TIME,											// 设置定时;
		HTTP_RESETPWDBYEMAIL,											// 重置密码, by email;
		HTTP_REACTIVEBYEMAIL,											// 激活邮箱, by email;
		HTTP_NETWORK_TEST,												//网络连通测试;
		HTTP_LOGOUT,													//退出登录;
		HTTP_QUERY_USER_INFO,											// 获取用户信息;
		HTTP_MODI_USER_INFO,											// 修改用户信息;
		HTTP_UPDATE_USER_AVATAR,										// 修改用户头像;
		HTTP_BIND,														// 绑定设备;
		HTTP_UNBIND,													// 解绑设备;
		HTTP_OBTAIN_MINE_SHARE,											// 我的分享;
		HTTP_OBTAIN_OTHER_SHARE,										// 分享给我的;
		HTTP_SHARE_DEVICE,												// 分享设备给谁;
		HTTP_DELETE_SHARE,												// 删除分享;
		HTTP_MODI_USER_PWD,												// 修改用户密码;
		HTTP_MODI_USER_PHONE,											// 修改用户手机号;
		HTTP_MODI_USERNAME,												// 修改用户名;
		HTTP_QUERY_WEATHER,												// 查询天气信息;
		HTTP_CHECK_APP_VERSION,											// 检查App最新版本号;
		HTTP_OBTAIN_IMAGE_AUTH_CODE, 									//获取图形验证码;
		HTTP_OBTAIN_SMS_AUTH_CODE,										//获取短信验证码;
		HTTP_RESETPWDBYPHONE,											//手机重置用户密码;
		HTTP_SUBMIT_ADVISE, 											//提交用户留言;
		HTTP_LOGIN_WITH_THIRD,											//使用第三方登录;
	};

	/**
	 * 获取服务器URL地址
	 * @param value
	 * @return
	 */
	public static String getUrlLocation(HTTP_INNER_COMMAND value){
		String url = "";
		switch(value){
		case HTTP_LOGIN: //登录
			url = "/v2/user/login";
			break;
		case HTTP_LOGOUT: //注销
			url = "/v2/user/logout";
			break;
		case HTTP_REGISTER: //注册
			url = "/v2/pub/register";
			break;
		case HTTP_ADD_SUB_DEVICE: //添加子设备
			url = "/v2/dev/control";
			break;
		case HTTP_MODI_SUB_DEVICE: //修改子设备
			url = "/v2/dev/control_local";
			break;
		case HTTP_QUERY_ONLINE: //查询子设备是否在线
			url = "/v2/dev/control_child";
			break;
		case HTTP_QUERY_DEVICE_LIST: //查询用户名下的设备列表
			url = "/v2/user/devicelist";
			break;
		case HTTP_QUERY_POWER: //查询用电量
		case HTTP_QUERY_ORDER_TIME: //查询定时
		case HTTP_SET_ORDER_TIME: //设置设备定时
		case HTTP_RESETPWDBYEMAIL: 
			url = "/v2/pub/resetPaswordByEmail";
			break;
		case HTTP_REACTIVEBYEMAIL:
			url = "/v2/pub/reActiveByEmail";	
			break;
			
		case HTTP_NETWORK_TEST: //网络连通测试
			url = "/v2/qualitytest";
			break;
		case HTTP_QUERY_USER_INFO: //查询用户自身信息
		case HTTP_MODI_USER_INFO: //修改用户信息
		case HTTP_UPDATE_USER_AVATAR: //更新用户头像
		case HTTP_BIND: //绑定设备
		case HTTP_UNBIND: //解绑设备
		case HTTP_MODI_USER_PWD: //修改用户密码
		case HTTP_MODI_USERNAME: //修改用户名
		case HTTP_MODI_USER_PHONE: //修改用户绑定的手机号
			url = "/v2/user/info";
			break;
		case HTTP_OBTAIN_MINE_SHARE: //查询我的分享
		case HTTP_OBTAIN_OTHER_SHARE: //查询别人分享给我的设备
		case HTTP_SHARE_DEVICE: //分享设备
		case HTTP_DELETE_SHARE: //删除分享
			url = "/v2/dev/info";
			break;
		case HTTP_QUERY_WEATHER:
			url = "/v2/user/application"; //查询天气
			break;
		case HTTP_CHECK_APP_VERSION: //检查App版本信息
			url = "/app/version";
			break;
		case HTTP_OBTAIN_IMAGE_AUTH_CODE:
			url = "/v2/code/imgCode"; //获取图形验证码;
			break;
		case HTTP_OBTAIN_SMS_AUTH_CODE:
			url = "/v2/code/smsCode"; //获取短信验证码;
			break;
		case HTTP_RESETPWDBYPHONE:
			url = "/v2/pub/resetPassword"; //重置密码;
			break;
		case HTTP_SUBMIT_ADVISE: 
			url = "/service/general/advise"; //提交用户留言;
			break;
		case HTTP_CHECKED_CODE:
			url = "/v2/code/validateAuthcode"; //检验验证码;
			break;
		case HTTP_LOGIN_WITH_THIRD:
			url = "/third/login"; //使用第三方登录;
			break;
		default:
			break;
		}

		return url;
	}
	
	private Context hostContext = null;
	
	//服务器响应回调
	private ResponseObject objResponse = null; 
	
	private final static Object key = new Object();
	private static  AliFentaLiaSDK instance = null;
	
	//初始化成功标志
	private Boolean isInitOK = false;
	
	//是否已经登录标志
	private Boolean isLogin = false;
	
	//登录成功时获得的用户信息
	private UserBean loginInfo = null;

	//登录用户的密码, 只存于内存
	private String loginPassword = "";

	//阿里云平台的accesskey
	private String appKey = "";
	
	private AliParamsUtil product;
	
	/**
	 * 构造函数: 私有化
	 * 
	 * @param parent
	 */
	private AliFentaLiaSDK(Context parent) {
		hostContext = parent;
		objResponse = new ResponseObject(0XFF, -65535, null);
	
		isInitOK = false;
	}

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	protected static AliFentaLiaSDK getInstance(Context parent) {
		if (null == instance) {
			synchronized (key) {
				if (null == instance) {
					instance = new AliFentaLiaSDK(parent);
				}
			}
		}

		return instance;
	}
	
	@Override
	public void free(ResponseMethod<Object> responseMethod) {
		
	}

	@Override
	public void close(int cateCode, ResponseMethod<Object> responseMethod) {
		
	}

	@Override
	public void connect(String remotePath, String apiKey, String secrectKey, 
			final ResponseMethod<Object> response) {		
		appKey = secrectKey;
		
		AlibabaSDK.asyncInit(hostContext, new InitResultCallback(){

			@Override
			public void onSuccess() {
				/* 生成签名类 */
				product = new AliParamsUtil(apiKey, secrectKey);
				
				/* 打开阿里云的推送服务 */
				openPushService(response);
			}

			@Override
			public void onFailure(int code, String message) {
				response.failure(-12);
				isInitOK = false;
			}
			
		});
	}
	
	private void openPushService(final ResponseMethod<Object> response) {
		CloudPushService cloudPushService = AlibabaSDK
				.getService(CloudPushService.class);
		if (null != cloudPushService) {
			cloudPushService.register(hostContext, new RunnableCallbackAdapter<Void>() {

				@Override
				public void onSuccess(Void result) {
					isInitOK = true;
					response.success(0, 0);
				}

				@Override
				public void onFailed(Exception exception) {
					isInitOK = false;
					response.failure(-12);
				}
			});
		} else {
			isInitOK = false;
			response.failure(-12);
		}
	}

	@Override
	public void disconnect(ResponseMethod<Object> responseMethod) {
		isInitOK = false;
		responseMethod.success(0, null);
	}

	@Override
	public void registerUser(String userName, String userPwd,
			final ResponseMethod<Object> response) {
		if (!isInitOK) {
			response.failure(-1);
			return;
		}
		
		ParamsBean bean = product.registerParams(userName, userPwd, String.valueOf(0), "", "", "", "");
		
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				int errCode = SDKFunctions.parseResultCode(obj.retData);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}
				
				response.success(cateCode, null);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});	
	}
	
	// 通过email进行注册;
	@Override
	public void registerUserByEmail(String email, String passWord,
			final ResponseMethod<Object> response) {
		if (!isInitOK) {
			response.failure(-1);
			return;
		}
		ParamsBean bean = product.registerParams("", passWord, String.valueOf(3), "", "", email, "");
		
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				int errCode = SDKFunctions.parseResultCode(obj.retData);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}
				response.success(cateCode, null);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});	
	}
	
	// 通过phone进行注册;
	@Override
	public void registerUserByMobile(String mobileNumber, String passWord, 
			String smsAuthCode, final ResponseMethod<Object> response) {
		
	
		if (!isInitOK) {
			response.failure(-1);
			return;
		}
		
		ParamsBean bean = product.registerParams("", passWord, String.valueOf(2),
				"", mobileNumber, "", smsAuthCode);
		
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				int errCode = SDKFunctions.parseResultCode(obj.retData);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}
				response.success(cateCode, null);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});	
	}

	@Override
	public void login(String userName, String userPwd, String imageCheckCode, 
			final ResponseMethod<Object> response) {
		if (!isInitOK) {
			response.failure(-1);
			return;
		}
		
		ParamsBean bean = product.loginParams(userName, userPwd, imageCheckCode);
		final String nameValue = userName;
		final String passWdValue = userPwd;
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				int errCode = SDKFunctions.parseResultCode(obj.retData);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				loginInfo = new UserBean();
				errCode = SDKFunctions.parseLoginInfo(obj.retData, nameValue, passWdValue, appKey, loginInfo);
				SharePreferenceUtil.put(hostContext, "USER_ID", loginInfo.getId());
				if (0 != errCode) {
					response.failure(cateCode);
					return;
				}

				SharePreferenceUtil.put(hostContext, "USER_NAME", nameValue); 
				loginPassword = passWdValue;

				isLogin = true;
				response.success(cateCode, null);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}

	@Override
	public void logout(final ResponseMethod<Object> response) {
		if (!isLogin) {
			response.failure(0);
			return;
		}
		
		ParamsBean bean = product.logoutParams(loginInfo);
		
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				int errCode = SDKFunctions.parseResultCode(obj.retData);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				loginPassword = "";
				response.success(errCode, null);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});	
	}

	@Override
	public void devStateQuery(String deviceSerial, String applianceSerial,
			byte[] queryCmdContent, ResponseMethod<Object> responseMethod) {
	}

	@Override
	public void devStateControl(String deviceSerial, String applianceSerial,
			byte[] ctrlCmdContent, ResponseMethod<Object> responseMethod) {
	}
	
	private void sendObject(String url, byte[] datas, String aes, 
			String deviceSerial, String funName, final ResponseMethod<Object> response) {
		if (!isLogin) {
			response.failure(-5);
			return;
		}
		
		ParamsBean bean = product.sendParams(loginInfo, url, aes, deviceSerial, funName, datas);
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				int errCode = SDKFunctions.parseResultCode(obj.retData);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				response.success(errCode, obj);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}
	
	private void sendResponseObject(String url, byte[] datas, String aes, 
			String deviceSerial, String funName, final ResponseMethod<ResponseObject> response) {
		if (!isLogin) {
			response.failure(-5);
			return;
		}
		
		ParamsBean bean = product.sendParams(loginInfo, url, aes, deviceSerial, funName, datas);
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				int errCode = SDKFunctions.parseResultCode(obj.retData);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				response.success(errCode, obj);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}
	
	public void commonSendUnLogin(String url, HashMap<String, Object> infos,String str,String funName,
			final ResponseMethod<ResponseObject> response) {
			String sn = "public:" + str;

			String top = XMLProduct.packageParamsData(funName, infos);
			ParamsBean bean = product.sendParams(new UserBean(), url, "0", sn, funName, top.getBytes());
			callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				String s = new String(obj.retData);
				if (s.contains("<?xml version='1.0' encoding='utf-8'")) {
					int errCode = SDKFunctions.parseResultCode(obj.retData);
					response.failure(errCode);
				} else {
					response.success(cateCode, obj);
				}
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});	
		
	}
	
	public void commonSend(String url, byte[] datas,String str,String funName,
			final ResponseMethod<ResponseObject> response) {
		String sn = "public:" + str;

		ParamsBean bean = product.sendParams(loginInfo, url, "0", sn, funName, datas);
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				String s = new String(obj.retData);
				if (s.contains("<?xml version='1.0' encoding='utf-8'")) {
					int errCode = SDKFunctions.parseResultCode(obj.retData);
					response.failure(errCode);	
				} else {
					response.success(cateCode, obj);
				}
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});	
		
	}
	
	public void uploadImages(String http, String url, byte[] datas,String str,String funName,
			final ResponseMethod<ResponseObject> response) {
		String sn = "public:" + str;
		ParamsBean bean = product.sendParams(loginInfo, url, "0", sn, funName, datas);
		
		String rst = null;
		try {
			rst = NetWorkUtil.sendPostRequest((http + bean.getUrl()), bean.getDatas());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!StringUtils.isEmpty(rst)) {
			int errCode = SDKFunctions.parseResultCode(rst.getBytes());
			if (0 != errCode) {
				response.failure(errCode);
				return;
			}

			ResponseObject obj = new ResponseObject(errCode, errCode, rst.getBytes());
			response.success(errCode, obj);
		} else {
			response.failure(-12);
		}
	}

	@Override
	public void obtainDeviceList(final ResponseMethod<List<SmartDevice>> response) {
		if (!isLogin) {
			response.failure(-5);
			return;
		}
		
		final String funName = "lstSmartDeivce";
		ParamsBean bean = product.sendParams(loginInfo, getUrlLocation(HTTP_INNER_COMMAND.HTTP_QUERY_DEVICE_LIST), 
				"0", null, funName, product.funNameParams(funName));
		
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				List<SmartDevice> deviceList = new ArrayList<SmartDevice>();
				int errCode = SDKFunctions.parseDeviceList(obj.retData, deviceList);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				response.success(errCode, deviceList);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}

	
	
	@Override
	public void modifyUserPwd(String orgPwd, final String newPwd, final ResponseMethod<Object> responseMethod) {
		final String funName = "modiPassword";
		String userName = (String)SharePreferenceUtil.get(hostContext, "USER_NAME", "");
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_MODI_USER_PWD), 
				product.modifyUserPwdParams(funName, userName, orgPwd, newPwd),
				"1", null,
				funName, new ResponseMethod<Object>() {

					@Override
					public void success(int cateCode, Object obj) {
						loginPassword = newPwd;
						responseMethod.success(cateCode, obj);
					}

					@Override
					public void failure(int errorCode) {
						responseMethod.failure(errorCode);
					}
				});
	}

	@Override
	public void modifyDeviceName(String deviceName, String deviceSerial,
			ResponseMethod<Object> responseMethod) {
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_MODI_SUB_DEVICE),
				product.modifyDeviceNameParams(deviceName),
				"0", deviceSerial,
				null, responseMethod);
	}

	@Override
	public void modifyApplianceName(String applianceName, String deviceSerial,
			String applianceSerial, ResponseMethod<Object> responseMethod) {
		
	}

	@Override
	public void bindDevice(String deviceName, String deviceSerial,
			ResponseMethod<Object> responseMethod) {
		final String funName = "bindDev";
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_BIND), 
				product.bindDeviceParams(funName, deviceName, deviceSerial, "12345678"),
				"1", deviceSerial,
				funName, responseMethod);
	}

	@Override
	public void asyncBindDeviceByKey(int optionKey,
			ResponseMethod<Object> responseMethod) {
		
	}

	@Override
	public void unbindDevice(String deviceSerial, ResponseMethod<Object> responseMethod) {
		final String funName = "unBindDev";
		
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_UNBIND), 
				product.unbindDeviceParams(funName, deviceSerial),
				"1", deviceSerial,
				funName, responseMethod);
	}
	
	@Override
	public void obtainMineShare(String deviceSerial, String applianceSerial, 
			final ResponseMethod<List<ShareUserBean>> response) {
		if (!isLogin) {
			response.failure(-5);
			return;
		}

		final String funName = "getMineShareApc";
		ParamsBean bean = product.sendParams(loginInfo, getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_MINE_SHARE), 
				"0", null, funName, product.obtainMineShareParams(funName, deviceSerial, applianceSerial));
		
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				List<ShareUserBean> shareUsers = new ArrayList<ShareUserBean>();
				int errCode = SDKFunctions.parseMineShareList(obj.retData, shareUsers);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				response.success(errCode, shareUsers);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}
	
	@Override
	public void obtainOthersShare(final ResponseMethod<List<ShareDeviceBean>> response) {
		if (!isLogin) {
			response.failure(-5);
			return;
		}

		final String funName = "shareContorlApcList";
		ParamsBean bean = product.sendParams(loginInfo, getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_OTHER_SHARE), 
				"0", null, funName, product.funNameParams(funName));
		
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				List<ShareDeviceBean> deviceList = new ArrayList<ShareDeviceBean>();
				int errCode = SDKFunctions.parseOtherShareList(obj.retData, deviceList);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				response.success(errCode, deviceList);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}	
	
	@Override
	public void addShare(String shareToUser, String deviceSerial,
						String applianceSerial, int shareMode, String shareStartDate,
						String shareEndDate, ResponseMethod<Object> responseMethod) {
		final String funName = "shareApc";
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_SHARE_DEVICE), 
				product.addShareParams(funName, shareToUser, deviceSerial, applianceSerial,
						shareMode, shareStartDate, shareEndDate),
				"0", deviceSerial,
				funName, responseMethod);
	}
	
	
	@Override
	public void addShareEx(String shareToUser, String deviceSerial,
							String applianceSerial, int shareMode, String shareStartDate,
							String shareEndDate, int gw_cpcode, ResponseMethod<Object> responseMethod) {
		
	}

	@Override
	public void delShare(String shareId, ResponseMethod<Object> responseMethod) {
		final String funName = "cancelShareApc";
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_DELETE_SHARE), 
				product.delShareParams(funName, shareId),
				"0", null,
				funName, responseMethod);
	}
	
	@Override
	public void queryWeather(String provinceNo, String cityNo, String areaName, 
							final ResponseMethod<WeatherBean> response) {
		if (!isLogin) {
			response.failure(-5);
			return;
		}

		final String funName = "queryWeather"; 
		ParamsBean bean = product.sendParams(loginInfo, getUrlLocation(HTTP_INNER_COMMAND.HTTP_QUERY_WEATHER), 
				"0", null, funName, product.queryWeatherParams(funName, provinceNo, cityNo, areaName));
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				WeatherBean weathers = new WeatherBean();
				int errCode = SDKFunctions.parseWeather(obj.retData, weathers);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				response.success(errCode, weathers);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}

	@Override
	public void resetPasswordByEmail(String userName, String emailAddr,
			 ResponseMethod<Object> responseMethod) {
		final String funName = "resetPaswordByEmail";
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_RESETPWDBYEMAIL), 
				product.resetByEmailParams(funName, userName, emailAddr),
				"0", null,
				funName, responseMethod);
	}

	@Override
	public void resetPasswordByEmail(String userPwd,
			ResponseMethod<Object> responseMethod) {
		
	}

	@Override
	public void reActiveByEmail(String userName, String email, 
			 ResponseMethod<Object> responseMethod) {
		final String funName = "reActiveByEmail";
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_REACTIVEBYEMAIL), 
				product.resetByEmailParams(funName, userName, email),
				"0", null,
				funName, responseMethod);
	}

	@Override
	public void checkAppVersion(String systemPlatform, 
							ResponseMethod<AppVersionBean> response) {
		if (!isLogin) {
			response.failure(-5);
			return;
		}

		final String funName = "getAppVer";
		final String funNameParam = funName + ":" + systemPlatform;
		ParamsBean bean = product.sendParams(loginInfo, getUrlLocation(HTTP_INNER_COMMAND.HTTP_CHECK_APP_VERSION), 
				"0", null, funNameParam, product.checkAppVersionParams(funName, systemPlatform));
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				AppVersionBean versionDict = new AppVersionBean();
				int errCode = SDKFunctions.parseVersonInfo(obj.retData, versionDict);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				response.success(errCode, versionDict);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}

	@Override
	public void networkTest(ResponseMethod<Object> responseMethod) {
		String funName = "networkCheck";
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_NETWORK_TEST), 
				product.funNameParams(funName),
				"0", null,
				funName, responseMethod);
	}
	
	@Override
	public void obtainImageAuthCode(String authCodeKeySeed, String operTypeGroup,
									ResponseMethod<Object> responseMethod) {
		
		String funName = authCodeKeySeed + ":" + operTypeGroup;
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_IMAGE_AUTH_CODE), 
				null, "0", null, 
				funName, responseMethod);
	}

	@Override
	public void obtainImageAuthCode(int imageWidth, int imageHeight,
			ResponseMethod<Object> responseMethod) {
		
	}
	
	@Override
	public void obtainSMSAuthCode(int operType, String phoneNumber, String imgCode,
			ResponseMethod<Object> responseMethod) {
		isLogin = true;
		final String funName = "getVerifyCode";
		String funNameParams = operType + ":" + funName + ":" + imgCode;
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_OBTAIN_SMS_AUTH_CODE), 
				product.obtainSMSAuthCodeParams(funName, phoneNumber),
				"0", null,
				funNameParams, responseMethod);
	}
	
	@Override
	public void resetPasswordByPhone(String mobileNumber, String passWd,
			String smsAuthCode, ResponseMethod<Object> responseMethod) {
		
		String userName = (String)SharePreferenceUtil.get(hostContext, "USER_NAME", "");
		if (StringUtils.isEmpty(userName)) {
			responseMethod.failure(-5);
			return;
		}
		
		final String funName = "resetPasswordByMobile";
		final String funNameParams = funName + ":" + smsAuthCode;
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_RESETPWDBYPHONE), 
				product.resetPasswordByPhoneParams(funName, userName, passWd, mobileNumber),
				"1", null,
				funNameParams, responseMethod);
	}
	
	@Override
	public void resetPasswordByPhone(String userName, String passwd,
									String mobileNumber, String smsAuthCode,
									ResponseMethod<Object> responseMethod) {
		
	}
	
	@Override
	public void modiPhoneNumber(String mobileNumber, String smsAuthCode,
			ResponseMethod<Object> responseMethod) {
		final String funName = "updateMobile";
		String name = (String)SharePreferenceUtil.get(hostContext, "USER_NAME", "");
		String passwd = loginPassword;
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_MODI_USER_PHONE), 
				product.modiPhoneNumberParams(funName, name, passwd, mobileNumber, smsAuthCode),
				"0", null,
				funName, responseMethod);
	}

	@Override
	public void modifyUserBindEmail(String email,ResponseMethod<Object> responseMethod) {
		
	}
	
	@Override
	public void obtainUserInfo(final ResponseMethod<UserBean> response) {
		if (!isLogin) {
			response.failure(-5);
			return;
		}
		 
		final String funName = "queryUserBasic";
		ParamsBean bean = product.sendParams(loginInfo, getUrlLocation(HTTP_INNER_COMMAND.HTTP_QUERY_USER_INFO),
				"0", null, funName, product.funNameParams(funName));
		callApi(bean, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int cateCode, ResponseObject obj) {
				UserBean userInfo = new UserBean();
				int errCode = SDKFunctions.parseUserInfo(obj.retData, userInfo);
				if (0 != errCode) {
					response.failure(errCode);
					return;
				}

				response.success(errCode, userInfo);
			}

			@Override
			public void failure(int errorCode) {
				response.failure(errorCode);
			}
		});
	}	
	
	@Override
	public int checkUserInfoIntact() {
		if (!isLogin) {
			return -5;
		}
		
		if (StringUtils.isEmpty(loginInfo.getMobile()) && StringUtils.isEmpty(loginInfo.getEmail())) {
			return 3; //绑定手机号与绑定邮箱都不存在;
		} else if(StringUtils.isEmpty(loginInfo.getMobile())) {
			return 1;
		} else if(StringUtils.isEmpty(loginInfo.getEmail())) {
			return 2;
		}
		
		return 0;
	}
	
	@Override
	public void modiUserInfo(HashMap<String, Object> userInfo, 
			ResponseMethod<Object> responseMethod) {
		final String funName = "modUserInfo";
		
		String passwd = loginPassword;
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_MODI_USER_INFO), 
					product.modiUserInfoParams(funName, passwd, userInfo),
					"0", null,
					funName, responseMethod);
	}
	
	@Override
	public void updateUserAvatar(String extName, byte[] imageData, ResponseMethod<Object> response) {
		final String funName = "modiImageName";
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_UPDATE_USER_AVATAR), 
				imageData,
				"0", null,
				funName, response);
	}

	

	@Override
	public void updateMemberAvatar(int index, String nickName,
			String deviceSerial, String extName, byte[] imageData,
			ResponseMethod<Object> respsoneMethod) {
		
	}

	@Override
	public void commonSend(String interfaceHttp, String requestType,
			String desAddr, HashMap<String, Object> sendParams,byte[] datas,
			ResponseMethod<ResponseObject> responseMethod) {
		
	}

	@Override
	public void commonSendUnLogin(String interfaceHttp, String requestType,
			String desAddr, HashMap<String, Object> sendParams,
			ResponseMethod<ResponseObject> responseMethod) {
		
	}

	@Override
	public void submitAdvise(HashMap<String, Object> sendParams,
			ResponseMethod<ResponseObject> responseMethod) {
		final String funName = "submitOpinion";
		sendResponseObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_SUBMIT_ADVISE), 
							product.submitAdviseParams(funName, sendParams),
							"0",
							null,
							funName, 
							responseMethod);
	}

	@Override
	public void bsdkVerifySmsCode(String smsSeed, String smsAccount,
			ResponseMethod<ResponseObject> responseMethod) {
	}

	@Override
	public void bsdkCheckDeviceNewVersion(String deviceModelNo,
			String currentVersion, String serverVersion,
			ResponseMethod<String> responseMethod) {
	}

	@Override
	public void bsdkTriggerDeviceUpgrade(String mac,
			ResponseMethod<ResponseObject> responseMethod) {
	}

	// 验证SMS短信;
	@Override
	public void verifySmsCode(String phoneNumber, String smsCode,
			ResponseMethod<Object> responseMethod) {
		final String funName = "validateAuthcode";
		final String funNames = funName + ":" + smsCode;
		sendObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_CHECKED_CODE),
				product.verifySmsCodeParams(funName, phoneNumber, smsCode),
				"0", null, 
				funNames, 
				responseMethod);
	}

	@Override
	public void linkStart(String currentDeviceMode, int configRandomKey,
						String smartConfigWiFi, String smartConfigKey,
						long userData,
						ResponseMethod<Object> response,
						ConfigResponseDevice notify) {
	}

	@Override
	public void linkStop(ResponseMethod<Object> response) {	
	}

	@Override
	public void loginWithThird(String loginAccountType, String loginAuthID, String loginAuthCode,
			ResponseMethod<ResponseObject> responseMethod) {
		final String funName = "wechatLogin";
		sendResponseObject(getUrlLocation(HTTP_INNER_COMMAND.HTTP_LOGIN_WITH_THIRD),
				product.loginWithThirdParams(funName, loginAuthID, loginAuthCode),
				"0", null, 
				funName, 
				responseMethod);
	}
	
	/**
	 * 
	 * 函数功能：设置参数
	 * param	:
	 * 		String regionId		区域ID, 默认值: cn-hangzhou
	 *		String domainName	rpc服务所属的域，默认值: fentaliaAPITest
	 *		String apiName		Api的名字, 默认值: mobileCall
	 *		String version		要调用的API版本号, 默认值: 1.0.0
 	 * return ApiRequest
	 */
	private ApiRequest setCommParams(String regionId, String domainName,
			String apiName, String version) {
		ApiRequest request;
		if (StringUtils.isEmpty(regionId)) {
			request = ApiRequest.getRequest("cn-hangzhou");
		} else {
			request = ApiRequest.getRequest(regionId);
		}

		// 设置要调用哪个Service服务
		if (StringUtils.isEmpty(domainName)) {
			request.setDomain("fentaliaAPITest");
		} else {
			request.setDomain(domainName);
		}

		// 设置调用该service中的哪个API
		if (StringUtils.isEmpty(apiName)) {
			request.setApiName("mobileCall");
		} else {
			request.setApiName(apiName);
		}

		// 该API对应的版本
		if (StringUtils.isEmpty(version)) {
			request.setVersion("1.0.0");
		} else {
			request.setVersion(version);
		}

		return request;
	}
	
	private void callApi(ParamsBean bean, final ResponseMethod<ResponseObject> responseCb) {
		final CloudApiService cloudApiService = AlibabaSDK
				.getService(CloudApiService.class);
		// 每次调用新建请求, 区域默认为cn-hangzhou
		final ApiRequest request = setCommParams("cn-hangzhou", "fentaliaAPITest", "mobileCall", "1.0.0");
		
		if (null != bean) {
			if (bean.getUrl() != null) {
				request.addStringParameter("url", CharTools.toHexString(bean.getUrl()));
			}
			
			if (bean.getDatas() != null) {
				request.addStringParameter("data", CharTools.toHex(bean.getDatas(), 0, bean.getDatas().length));
			}
		}
		
		request.setTimeout(15000);
		cloudApiService.call(request, new ApiRequestCallBack() {
			@Override
			public void onSuccess(ApiResponse response) {
				ResponseObject objResponse = new ResponseObject(0XFF, -65535, null);
				objResponse.retCmd = -1;
				String json = null;
				String origin = response.getJsonResult();		//获取服务器返回的数据;
				json = CharTools.hexToString(origin);
				if (!StringUtils.isEmpty(json) && json.startsWith("<?xml")) { //是XML数据;
					objResponse.retData = CharTools.hexToBytes(origin);
					objResponse.retCode = SDKFunctions.parseResultCode(objResponse.retData);
				} else {			
					objResponse.retCode = CharTools.hexToBytes(origin.substring(0, 8))[0]; //用户错误码;
					objResponse.retData = CharTools.hexToBytes(origin.substring(8, origin.length())); //用户数据;
				}
				responseCb.success(objResponse.retCode, objResponse);
			}

			@Override
			public void onFailed(ApiInvokeException exception) {
				responseCb.failure(-12);
			}

			@Override
			public void networkError() {
				responseCb.failure(-12);
			}
		});
	}
}
