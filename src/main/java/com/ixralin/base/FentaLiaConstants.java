/*
 * Holds compile-time constants only: keys for third-party login values, the interface version,
 * upload domain and region, fixed JSON request keys and AES flags, SDK error codes and command
 * ids.
 */
package com.ixralin.base;

public class FentaLiaConstants {

	//第三方登录
	public static final String USER_ID = "USER_ID";
	public static final String USER_NAME = "USER_NAME";
	public static final String PASS_WORD = "PASS_WORD";
	
	//接口版本号
	public final static String VERSION = "1.0.0";

	//阿里云文件上传参数
	public final static String DOMAIN = "fentaliaAPITest";
	public final static String REGION = "cn-hangzhou";
	
	//json接口固定参数
	public final static String API_NAME = "mobileCall";
	/**
	 * Fixed key names for JSON requests; each value is the lowercase form of its constant's name.
	 */
	public final static String DATA = "data";	
	public final static String URL = "url";
	/**
	 * The AES flags are the strings "1" and "0", so they must be compared as strings, not as ints.
	 */
	public final static String AES_SIGN = "1";
	public static final String AES_DISIGN = "0";
	
	//Baby_SDK 错误码定义
	public final static int BSDK_ERROR_SUCCESS				    =  0;      // 执行成功
	public final static int BSDK_ERROR_SDK_UNINITIALIZED		= -1;      // SDK未初始化
	public final static int BSDK_ERROR_UNSUPPORTED_OPERATION	= -2;	   // 不支持的操作
	public final static int BSDK_ERROR_PARAMS_EXCEPTION		    = -3;      // 错误的参数
	public final static int BSDK_ERROR_HANDLE_EXCEPTION		    = -4;      // 错误的句柄(已经释放或未初始化)
	public final static int BSDK_ERROR_NOT_LOGGED   	        = -5;      // 未登陆成功
	public final static int BSDK_ERROR_USERNAME_NOT_EXIST	    = -6;      // 用户名不存在
	public final static int BSDK_ERROR_USERID_OR_PASWD_ERROR	= -7;      // 用户名或密码错误
        public final static int BSDK_ERROR_LOGIN_FAILED		    = -8;      // 登录失败
	public final static int BSDK_ERROR_NOT_CONNECTED		    = -9;      // 未连接
	public final static int BSDK_ERROR_CONNECTION_FAILED		= -10;     // 连接失败
	public final static int BSDK_ERROR_NETWORK_TIMEOUT		    = -11;     // 网络连接超时
	public final static int BSDK_ERROR_NETWORK_EXCEPTION		= -12;     // 网络连接异常
	public final static int BSDK_ERROR_RETDATA_EXCEPTION		= -13;     // 返回数据解析异常
	public final static int BSDK_ERROR_DECRYPT_DATA_FAILED	    = -14;     // 返回数据解密失败
	public final static int BSDK_ERROR_SMARTLINK_NOT_READY	    = -15;     // SmartLink配置未完成
	public final static int BSDK_ERROR_DEVSCAN_NOT_READY		= -16;     // 设备扫描未完成
	public final static int BSDK_ERROR_CACHE_SIZE_NOT_ENOUGH	= -17;     // 数据缓存空间不足
	public final static int BSDK_ERROR_DATA				        = -17;     // 数据错误
	public final static int BSDK_ERROR_UNDEFINE				    = -65535;  // 未定义错误
	
	//BabySDK 命令定义
	public final static int BSDK_COMMAND_Control           = 0;	  //设备控制
	public final static int BSDK_COMMAND_QueryBoxList      = 8;	  //扫描设备箱子
	public final static int BSDK_COMMAND_Unknown           = 255;     // 未知命令
	public final static int BSDK_COMMAND_QueryDeviceShare  = 11;      // 设备分享
	public final static int BSDK_COMMAND_QueryWeather      = 12;      // 查询天气
	public final static int BSDK_COMMAND_CheckAppVersion   = 13;      // App更新检查
}
