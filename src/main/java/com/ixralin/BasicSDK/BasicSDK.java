/*
 * Java face of a native device library: it declares the JNI entry points, most of which take the
 * handle returned by bsdk_open as their first argument and return an int status that the callers
 * treat as success when it is 0. One shared instance is handed to the two front objects, which
 * register themselves through getInstance. Native code calls back into the three callback methods.
 * Command replies are copied into the objResponse of each registered object, while scan and
 * configuration reports go only to the DeviceConfigSDK.
 */
package com.ixralin.BasicSDK;

import com.ixralin.listener.BasicSDKEvent;

public class BasicSDK implements BasicSDKEvent
{
	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private BasicSDK()
	{		
	}
	/**
	 * Shared by every caller; the two fields below hold the callback targets, the last object of
	 * each type passed to getInstance.
	 */
	private static BasicSDK basicSDK=null;
	private static FentaLiaServiceSDK sdkObject=null;
	private static DeviceConfigSDK deviceObj=null;
	/**
	 * These bodies live in the shared library that DeviceConfigSDK loads; calling one before that
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	public native int bsdk_init(int debugLevel);
	public native int bsdk_open();
	public native int bsdk_free();
	public native int bsdk_close(int sdkfd);
	public native int bsdk_setWifiLinkParams(int sdkfd, String netLinkParams);
	public native int bsdk_obtainAsyncBindDeviceKey(int sdkfd, String params);
	public native int bsdk_send(int sdkfd,int bizId,byte[]data,int len,String extInfo);
	public native int bsdk_scan_open(int sdkfd);
	public native int bsdk_scan_start(int sdkfd,String brandID,String devType);
	public native int bsdk_scan_stop(int sdkfd);
	public native int bsdk_scan_close(int sdkfd);
	public native int bsdk_link_open(int sdkfd);
	public native int bsdk_link_start(int sdkfd,String ssid,String pass,String sn,int timeoutMS);
	public native int bsdk_link_startWithRandKey(int sdkfd,String ssid,String pass,String sn,int timeoutMS,int randKey);
	public native int bsdk_link_stop(int sdkfd);
	public native int bsdk_link_close(int sdkfd);
	public native int bsdk_connect(int sdkfd,String addr,String connTimeout,String secretKey);
	public native int bsdk_login(int sdkfd,String username,String password,String extInfo);
	public native int bsdk_logout(int sdkfd);
	public native int bsdk_disconnect(int sdkfd);
	public native int bsdk_bindDevice(int sdkfd,String userName,String devSN,String password);
	public native int bsdk_unbindDevice(int sdkfd,String devSN);
	public native int bsdk_obtainDeviceList(int sdkfd);
	public native int bsdk_addShare(int sdkfd,String devSN,String toUser,String nickName,int flag,String userType,String roomName,String ext);
	public native int bsdk_addShareEx(int sdkfd,String devSN,String toUser,String nickName,int flag,String userType,String roomName,int shareType,String ext);
	public native int bsdk_delShare(int sdkfd,String diffSN);
	public native int bsdk_modiUserInfo(int sdkfd,String userName,String contract);
	public native int bsdk_obtainUserInfo(int sdkfd);
	public native int bsdk_modifyUserPwd(int sdkfd,String oldPass,String newPass,String smsCode);
	public native int bsdk_obtainImageAuthCode(int sdkfd,String userName,String format);
	public native int bsdk_obtainSMSAuthCode(int sdkfd,int type,String userName,String imageCode);
	public native int bsdk_registerUser(int sdkfd,String userName,String passWord,String smsCode,String type,String param2,String param3);
	public native int bsdk_reActiveByEmail(int sdkfd,String userName,String param);
	public native int bsdk_resetPasswordByEmail(int sdkfd,String userName,String param);
	public native int bsdk_resetPasswordByPhone(int sdkfd,String phoneNum,String smsCode,String passWord,String param);
	public native int bsdk_modiPhoneNumber(int sdkfd,String phoneNum,String smsCode,String password,String sysType);
	public native int bsdk_modifyApplianceName(int sdkfd,String deviceSN,String deviceName,String nickName);
	public native int bsdk_modifyDeviceName(int sdkfd,String deviceSN,String deviceName);
	public native int bsdk_triggerDeviceUpgrade(int sdkfd, String deviceSN);
	public native int bsdk_checkDeviceNewVersion(int sdkfd,String deviceSN,String devType,String curVersion,byte[] forceUpdate);
	public native int bsdk_checkAppVersion(int sdkfd,String appCode);
	public native int bsdk_asyncBindDeviceByKey(int sdkfd,int responseSockID);
	public native int bsdk_obtainOthersShare(int sdkfd);
	public native int bsdk_obtainMineShare(int sdkfd,String action,String param);
	public native int bsdk_updateUserAvatar(int sdkfd,String type,byte[] data,int len);
	public native int bsdk_updateMemberAvatar(int sdkfd,int type,String svrSN,String senId,String type_ex,byte[] data,int len);
	public native int bsdk_commonSend(int sdkfd,String sn,String appCode,String encType,byte[] data,int len);
	public native int bsdk_commonSendUnLogin(int sdkfd,String sn,String appCode,String encType,byte[] data,int len);
	public native int bsdk_queryWeather(int sdkfd,String cityId,String devSn,String pmStation);
	public native int bsdk_checkUserInfoIntact(int sdkfd);
	public native int bsdk_networkTest(int sdkfd);
	public native int bsdk_verifySmsCode(int sdkfd, String account, String smsCode);
	public native int bsdk_loginWithThird(int sdkfd, int thirdType, String openid, String extInfo);
	public native int bsdk_setDataCallback(int sdkfd,String className, long callback);
	
	/**
	 * Builds the instance on first use and records obj as a callback target according to its type.
	 * A later call with the same type replaces the earlier target. Null or any other type
	 * registers nothing and only returns the instance.
	 */
	protected static BasicSDK getInstance(Object obj)
	{
		if(null==basicSDK)
		{
			basicSDK=new BasicSDK();
		}
		if(obj instanceof FentaLiaServiceSDK)
		{
			sdkObject=(FentaLiaServiceSDK) obj;
		}
		else if (obj instanceof DeviceConfigSDK)
		{
			deviceObj=(DeviceConfigSDK)obj;
		}
		return basicSDK;
	}
	@Override
	public int receive_callback(int sdkfd, int errorC, int cmdC, byte[] data, int len,long usrdata) {
		// When both targets are registered, both receive the same values, and nothing filters by
		// command, so each reply overwrites the last one; callers therefore reset objResponse
		// before the native call whose reply they want.
		if(null!=sdkObject)
		{
			sdkObject.objResponse.retCode=errorC;
			sdkObject.objResponse.retCmd=cmdC;
			// Stores a reference to the array passed in, not a copy, and len is not kept.
			sdkObject.objResponse.retData=data;
		}
		if(null!=deviceObj)
		{
			deviceObj.objResponse.retCode=errorC;
			deviceObj.objResponse.retCmd=cmdC;
			deviceObj.objResponse.retData=data;
		}
		// Always returns 0, whatever the targets do.
		return 0;
	}

	@Override
	public int scan_callback(int sdkfd, String ip, byte[] data, int len,long usrdata)
	{
		// Discovery reports are dropped while no DeviceConfigSDK is registered; len is not passed
		// on, so the parser gets the whole array.
		if(null!=deviceObj)
		{
			deviceObj.scan_callback(ip,data,usrdata);
		}
		return 0;
	}

	@Override
	public int conf_callback(int sdkfd, String ip, byte[] data, int len,long usrdata) {
		// Configuration reports follow the same rule as scan reports: they are forwarded only to
		// the DeviceConfigSDK and are lost when none is registered.
		if(null!=deviceObj)
		{
			deviceObj.conf_callback(ip, data, usrdata);
		}
		return 0;
	}
}
