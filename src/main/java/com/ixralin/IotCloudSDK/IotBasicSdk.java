/*
 * Declares a set of native SDK entry points and receives their asynchronous results through the
 * IotCloudSDKEvent callbacks. These cover init, login and account work, device binding, network
 * provisioning, connections, and device state query and control. The owning IotCloudSDK is
 * supplied at construction, and every operation result is written into its objResponse, so that
 * one object is the state shared between the native calls and whoever reads the outcome.
 * Device-configuration reports take a separate route: confCallback decodes each reported device
 * and hands it to the ConfigResponseDevice listener, which must first be set with setDevResponse
 * or those reports are dropped. The native methods return 0 for success and a nonzero code for
 * failure.
 */
package com.ixralin.IotCloudSDK;

import com.ixralin.bean.SmartDevice;
import com.ixralin.listener.ConfigResponseDevice;
import com.ixralin.listener.IotCloudSDKEvent;
import com.ixralin.xml.SDKFunctions;

/** 
 *	核心方法类,
 *	需要构造方法初始化成员iotCloudSDK
 *  
 */
public class IotBasicSdk implements IotCloudSDKEvent
{
	/**
	 * Target of receiveCallback; while it is null, operation results are discarded and the
	 * callback still returns 0.
	 */
	private IotCloudSDK iotCloudSDK;	//回调结果写入其objResponse
	/**
	 * Listener for per-device configuration reports; it stays null until setDevResponse is called,
	 * and while it is null confCallback ignores every report.
	 */
	private ConfigResponseDevice devResponse;
			
	/**
	 * Replaces any earlier listener; reports that arrive before the first call never reach a
	 * listener.
	 */
	protected void setDevResponse(ConfigResponseDevice devResponse) 
	{
		this.devResponse = devResponse;
	}

	/** 构造方法把主类传进来
	 * @param iotCloudSDK 回调结果写入该对象
	 */
	protected IotBasicSdk(IotCloudSDK iotCloudSDK) 
	{
		// Only the reference is kept, so later callbacks change the caller's own objResponse
		// object.
		this.iotCloudSDK = iotCloudSDK;
	}

	/** 
	 * 认证服务操作回调事件（异步回调）
	 */
	// 实现IotCloudSDKEvent的接口，由native调用，结果写入iotCloudSDK.objResponse
	@Override
	public int receiveCallback(int retCode, int retCommand, byte[] retData, int retLen, long contextId) 
	{	
		// Each call overwrites the previous retCode, retCmd and retData, so a reader sees only the
		// most recent result; retLen and contextId are not stored anywhere.
		if(iotCloudSDK!=null)
		{
			iotCloudSDK.objResponse.retCode = retCode;
			iotCloudSDK.objResponse.retCmd  = retCommand;
			// The array reference itself is stored, with no copy and no trimming to retLen, so its
			// length may differ from the reported length.
			iotCloudSDK.objResponse.retData = retData;
		}
		
		// The return value is always 0, whether or not a target object was set.
		return 0;
	}
	
	/** 
	 * 设备配置过场中设备信息回调事件（异步回调）
	 */
	@Override
	public int confCallback(String macAddress, byte[] extInfo, int extInfoLen,
			long contextId) 
	{	
		if(devResponse!=null)
		{
			// A fresh SmartDevice is built for every report, so a listener may keep the object it
			// receives.
			SmartDevice device = new SmartDevice();
			
			// The device is filled from the extra info bytes and the MAC address; extInfoLen is
			// not passed on, so the parse works from the array exactly as given.
			SDKFunctions.parseDevice(extInfo,device,macAddress);
			
			// The listener runs synchronously inside confCallback, on whatever thread invoked this
			// callback.
			devResponse.onConfiguring(device);
		}
		
		return 0;
	}
	
	
	
	/** 设置认证服务操作回调
	 * @param                               callbackAddress 回调方法的地址
	 * @param                               callbackExtVal 透传回调的扩展数据
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_setCallback(String callbackAddress, long callbackExtVal);

	/** SDK初始化
	 * @param   pUUID 唯一串（用于sdk管理）
	 * @param   lUserData 用户数据
	 * @return  登录标识，用于标识登录用户
	 */
	public native int dlsdk_basic_init(String pUUID, long lUserData);
	/** SDK初始化资源释放
	 * @return  0: 成功 1: 失败
	 */
	public native int dlsdk_basic_free();
	/** SDK设置超时
	 * @param   timeOut  超时时间毫秒
	 * @return  0: 成功 1: 失败
	 */
	public native int dlsdk_basic_setReqTimeout(int timeOut);


	/** 用户登录
	 * @param pUserName 用户名
	 * @param pPasswd 用户密码
	 * @param pAPPKey 客户Key
	 * @return	0成功 ,其他失败
	 */
	public native int dlsdk_basic_login(String pUserName,String pPasswd, String pAPPKey);
	/** 退出登录
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_logout();
	/** 获取短信验证码
	 * @param nPurpose 短信验证码用途0:绑定手机号（忘记密码或注册），1:修改绑定手机号
	 * @param pMobile 手机号
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_obtainSmsAuthCode(int nPurpose, String pMobile);
	/** 获取图片验证码
	 * @param verCodeRequestID 验证码请求ID
	 * @param sms 是否是短信验证码，0：表示图片验证码，1：表示短信验证码
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_obtainImageAuthCode(int verCodeRequestID, int sms );
	/** 根据手机号注册用户
	 * @param pMobile 手机号
	 * @param pPasswd 注册密码
	 * @param pSmsVerCode 短信验证码
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_registerUserByMobile(String pMobile, String pPasswd, String pSmsVerCode);
	/** 根据邮箱注册用户
	 * @param pEMail 邮箱
	 * @param pPasswd 注册密码
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_registerUserByEmail( String pEMail, String pPasswd);
	/** 通用注册用户
	 * @param pString 邮箱或手机号
	 * @param pPasswd 注册密码
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_registerUser(String pString, String pPasswd);
	/** 修改当前登录用户密码
	 * @param pUserPasswdOld 旧密码
	 * @param pUserPasswdNew 新密码
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_modifyUserPasswd(String pUserPasswdOld, String pUserPasswdNew);
	/** 根据绑定邮箱重置密码
	 * @param pBindEmail 绑定邮箱
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_resetPasswdByEmail(String pBindEmail);
	/** 根据绑定手机号重置密码
	 * @param pBindMobile 绑定手机号
	 * @param pSmsVerCode 短信
	 * @param pUserPasswdNew 新密码
	 * @param pUserPasswdNewCom 新密码复制
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_resetPasswdByMobile(String pBindMobile, String pSmsVerCode, String pUserPasswdNew, String pUserPasswdNewCom);
	/** 设备绑定用户
	 * @param pDeviceUUID 设备UUID
	 * @param pDeviceEncryStr 设备加密字符串
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_bindDevice(String pDeviceUUID, String pDeviceEncryStr);
	/** 设备解绑用户
	 * @param pDeviceUUID 设备UUID
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_unbindDevice(String pDeviceUUID);
	/** 修改绑定邮箱
	 * @param pNewEmail 新绑定邮箱
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_modifyUserBindEmail(String pNewEmail);
	/** 修改绑定手机号
	 * @param pNewMobile 新绑定手机号
	 * @param pSmsVerCode 新绑定手机短信验证码
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_modifyUserBindMobile(String pNewMobile, String pSmsVerCode);
	/** 获取当前用户的基本信息（包含用户的基本信息及绑定信息）
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_obtainUserInfo();
	/** 获取当前用户设备列表
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_obtainDeviceList();
	/** 修改当前用户的基础信息（昵称等）
	 * @param pUserInfo 用户信息
	 * @param nInfoType 信息类型
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_modifyUserInfo(String pUserInfo, int nInfoType);
	/** 修改当前用户的头像
	 * @param pImgFileName 头像文件名
	 * @param pImgData 头像数据
	 * @param nImgDataLen 头像数据长度
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_modifyUserAvatar(String pImgFileName, byte[] pImgData, int nImgDataLen);

	/** 设置程序与手机连接开始
	 * @param pAccessKey 目标连接的AccessKey
	 * @param nMaxtimeOut 连接的超时时长(单位：毫秒)
	 * @param pWifi 手机的Wifi名
	 * @param pWifiSecKey AP的安全密钥(WPA,WEP密钥)
	 * @param nWifiSecType 手机Wifi安全密钥信息
	 * @param nWifiDataType 连接设备传入的数据类型
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_linkStart(String pAccessKey, int nMaxtimeOut, String pWifi, String pWifiSecKey, String nWifiSecType, long nWifiDataType);
	/** 设置程序与手机连接结束
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_linkStop();
	/** 连接设备的IP端口
	 * @param pDeviceMAC 设备MAC,设备局域网IP的MAC
	 * @param pDeviceIP 设备AP的IP,设备局域网IP
	 * @param nPort 设备AP的ip对应的端口号
	 * @return 连接的socket fd , -1代表连接失败
	 */
	public native int dlsdk_basic_connect(String pDeviceMAC, String pDeviceIP, String nPort);

	/** 断开iotcloud设备连接
	 * @return 0成功 ,其他失败
	 */
	public native int dlsdk_basic_disconnect();
	/** iotcloud设备下发数据
	 * @param isTcp	true:tcp连接
	 * @param nFd  socket fd,dlsdk_basic_connect接口返回值
	 * @param pIP  目标ip地址
	 * @param pData  待发送的数据
	 * @param nLen   待发送的数据长度
	 * @return 0发送成功 ,其他失败
	 */
	public native int dlsdk_basic_Send(boolean isTcp,  int nFd,  String pIP,   byte[] pData,  int nLen);
	
	/** 查询设备状态(数据异步回调)
	 * @param pDeviceUUID 设备UUID
	 * @param pDeviceID 设备ID：小模块uuid，路由器mac地址
	 * @param pQueryData  查询数据
	 * @param nQueryDataLen 查询数据长度
	 * @return 0发送成功 ,其他失败
	 */
	public native int dlsdk_basic_deviceStateQuery(String pDeviceUUID, String pDeviceID, byte[] pQueryData, int nQueryDataLen);
	/** 控制设备状态(数据异步回调)
	 * @param pDeviceUUID 设备UUID
	 * @param pDeviceID 设备ID：小模块uuid，路由器mac地址
	 * @param pControlData  控制数据
	 * @param nControlDataLen 控制数据长度
	 * @return 0发送成功 ,其他失败
	 */
	public native int dlsdk_basic_deviceStateControl(String pDeviceUUID, String pDeviceID, byte[] pControlData, int nControlDataLen);
	
}
