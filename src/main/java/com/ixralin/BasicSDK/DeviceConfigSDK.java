/*
 * Drives Wi-Fi provisioning and LAN discovery of devices through one native handle obtained from
 * BasicSDK. Each public operation wraps its native calls in a high-priority Task submitted to
 * TaskManager and reports through ResponseMethod success or failure. Start methods store a
 * listener that scan_callback and conf_callback feed with parsed SmartDevice objects; stop methods
 * clear it only after the native close succeeds. Operations that need a reply clear objResponse,
 * make the native call, then read what BasicSDK.receive_callback wrote there once the call
 * returns.
 */
package com.ixralin.BasicSDK;

import android.content.Context;
import android.location.Location;

import com.ixralin.base.FentaLiaConstants;
import com.ixralin.bean.SmartDevice;
import com.ixralin.listener.ConfigResponseDevice;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.ixralin.listener.ScanningResponseDevice;
import com.ixralin.task.Task;
import com.ixralin.task.TaskManager;
import com.ixralin.utils.ObtainLocationUtil;
import com.ixralin.xml.SDKFunctions;
import com.tool.Charset.Hex;
import com.tool.Charset.StringUtils;
import com.tool.Encrypt.MD5;
import com.tool.app.Util.NetUtil;
import com.tool.app.Util.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfigSDK 
{
	private static DeviceConfigSDK instance;
	/**
	 * Lock used by getInstance so that two threads cannot both build an instance.
	 */
	private static Object key=new Object();
	/**
	 * Stays -1 until bsdk_open returns in the constructor; every later native call passes it.
	 */
	private int sdkfd=-1;
	private BasicSDK basicObj=null;
	private TaskManager taskManager;
	private ConfigResponseDevice configResponse=null;
	private ScanningResponseDevice scanningResponse=null;
	private Context hostContext=null;
	/**
	 * Order matters: the libraries load before any native call, and this object registers with
	 * BasicSDK before the native layer is initialized and opened, so it is already the callback
	 * target by then.
	 */
	private DeviceConfigSDK(Context context) {
		hostContext=context;
		loadLibrary();
		basicObj=BasicSDK.getInstance(this);
		basicObj.bsdk_init(1);
		sdkfd=basicObj.bsdk_open();
		objResponse=new ResponseObject(FentaLiaConstants.BSDK_COMMAND_Unknown, FentaLiaConstants.BSDK_ERROR_UNDEFINE, null);
		taskManager=TaskManager.getInstance();
	}
	/**
	 * 获得实例对象
	 * @param context 上下文
	 * @return 单例对象
	 */
	protected static DeviceConfigSDK getInstance(Context context)
	{
		// The first check skips locking once the instance exists; the second, under the lock,
		// keeps two threads that both saw null from each building one. Only the first caller's
		// context is kept.
		if(null==instance)
		{
			synchronized (key) {
				if(instance==null)
				{
					instance=new DeviceConfigSDK(context);
				}
			}
		}
		return instance;
	}
	/**
	 * Shared reply slot filled by BasicSDK.receive_callback and reset by each operation before the
	 * native call whose reply it reads.
	 */
	protected ResponseObject objResponse;
	
	/**加载库*/
	private void loadLibrary()
	{
		// A load failure is only printed, so construction goes on and later native calls fail when
		// they are made.
		try
		{
			System.loadLibrary("cares");
			System.loadLibrary("curl");
			System.loadLibrary("BasicSDK_share");
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 配置设备，并注册回调函数
	 * @param ssid WIFI名字
	 * @param pass WIFI密码
	 * @param sn 设备SN，可以为null或者空值
	 * @param timeoutMS 超时时间
	 * @param response 回调凭证
	 * @param devResponse 设备配置响应
	 */
	public void link_start(final String ssid,final  String pass,final String sn,final int timeoutMS,final ResponseMethod<Object> response,ConfigResponseDevice devResponse)
	{
		Task task = new Task(Task.TASK_PRIORITY_HIGH){
			@Override
			protected void doTask() {
				// The listener is stored before the native start so that configuration reports
				// arriving after it are delivered; it stays set until link_stop closes
				// successfully.
				configResponse=devResponse;
				// Start is attempted only if open returns 0. On success the callback receives 0
				// and no data.
				int iRet=basicObj.bsdk_link_open(sdkfd);
				if(0!=iRet)
				{
					response.failure(iRet);
					return;
				}
				iRet=basicObj.bsdk_link_start(sdkfd, ssid, pass, sn, timeoutMS);
				if(0==iRet)
				{
					response.success(iRet, null);
				}
				else
				{
					response.failure(iRet);
				}
			}

		};
		taskManager.submit(task);
	}
	
	/**
	 * 开启设备配网,并生成随机码
	 * @param ssid WIFI名字
	 * @param pass WIFI密码
	 * @param sn 设备SN，可以为null或者空值
	 * @param timeoutMS 超时时间
	 * @param randkey 快连的随机码
	 * @param devResponse 响应凭证对象
	 */
	public void link_startWithRandKey(final String ssid,final  String pass,final String sn,final int timeoutMS,final int randkey,final ResponseMethod<Object> response,ConfigResponseDevice devResponse)
	{
		Task task = new Task(Task.TASK_PRIORITY_HIGH){
			@Override
			protected void doTask() {
				configResponse=devResponse;
				int iRet=basicObj.bsdk_link_open(sdkfd);
				if(0!=iRet)
				{
					response.failure(iRet);
					return;
				}
				// Differs from link_start only in passing randkey through to the native start.
				iRet=basicObj.bsdk_link_startWithRandKey(sdkfd, ssid, pass, sn, timeoutMS,randkey);
				if(0==iRet)
				{
					response.success(iRet, null);
				}
				else
				{
					response.failure(iRet);
				}
			}
		};
		taskManager.submit(task);
	}
	/**
	 * 关闭配网
	 * @param response 响应凭证
	 */
	public void link_stop(final ResponseMethod<Object> response)
	{
		Task task = new Task(Task.TASK_PRIORITY_HIGH){
			@Override
			protected void doTask() {
				// Close is tried only after stop returns 0. configResponse is cleared only when
				// close also succeeds, so after a failure the old listener keeps receiving
				// reports.
				int iRet=basicObj.bsdk_link_stop(sdkfd);
				if(0!=iRet)
				{
					response.failure(iRet);
				}
				else
				{
				    iRet=basicObj.bsdk_link_close(sdkfd);
    				if(0==iRet)
    				{ 
				        configResponse=null;
    					response.success(iRet,null);
    				}
    				else
    				{
    					response.failure(iRet);
    				}
				}
			}
		};
		taskManager.submit(task);
	}
	/**
	 * 设备发现
	 * @param brandID 品牌ID
	 * @param devType 设备类型，用于过滤设备，全部为空字符串或null
	 * @param response 响应凭证
	 * @param devResponse 设备发现响应
	 */
	public void scan_start(final String brandID,final String devType,final ResponseMethod<Object> response,ScanningResponseDevice devResponse)
	{
		Task task = new Task(Task.TASK_PRIORITY_HIGH){
			@Override
			protected void doTask() {
				scanningResponse=devResponse;
				int iRet=basicObj.bsdk_scan_open(sdkfd);//开启手机SDK的设备扫描功能
				if(0!=iRet)
				{
					response.failure(iRet);
					return;
				}
				// devType is passed on unchanged; an empty string or null leaves discovery
				// unfiltered.
				iRet=basicObj.bsdk_scan_start(sdkfd,brandID, devType);
				if(0==iRet)
				{
					response.success(iRet, null);
				}
				else
				{
					response.failure(iRet);
				}
			}
			
		};
		taskManager.submit(task);
	}
	/**
	 * 停止设备发现
	 * @param response 响应凭证
	 */
	public void scan_stop(final ResponseMethod<Object> response)
	{
		Task task = new Task(Task.TASK_PRIORITY_HIGH){
			@Override
			protected void doTask() {
				int iRet=basicObj.bsdk_scan_stop(sdkfd);
				if(0!=iRet)
				{
					response.failure(iRet);
				}
				else
				{
				    // As in link_stop, the listener is cleared only when both stop and close
				    // return 0.
				    iRet=basicObj.bsdk_scan_close(sdkfd);
    				if(0==iRet)
    				{
                        scanningResponse=null;
    					response.success(iRet, null);
    				}
    				else
    				{
    					response.failure(iRet);
    				}
				}
			}
		};
		taskManager.submit(task);
	}
	/**配置AP设备的配网参数
	 * 
	 * @param ssid wifi名
	 * @param password wifi密码
	 * @param locAddr 本地地址
	 * @param randKey 随机码
	 * @param dstAddr 目标地址，可选
	 * @param dstPort 目标端口，可选
	 * @param response 响应凭证
	 */
	public void bsdk_setWifiLinkParams(final String ssid,final String password,final String locAddr,final String randKey,final String dstAddr,final String dstPort,final ResponseMethod<Object> response)
	{
		// The JSON is built on the caller's thread. The dstAddr and dstPort keys are left out when
		// empty, and a JSONException is only printed, so whatever was added before it is still
		// sent.
		JSONObject json = new JSONObject();
		try
		{
	        json.put("wifiSSID", ssid);
	        json.put("wifiPawd", password);
	        json.put("locAddr", locAddr);
	        json.put("randKey", randKey);
	        if(!StringUtils.isEmpty(dstAddr))
	            json.put("dstAddr", dstAddr);
	        if(!StringUtils.isEmpty(dstPort))
                json.put("dstPort", dstPort);
		} catch (JSONException e) {
            e.printStackTrace();
        }
		final String netLinkParams = json.toString();
		Task task = new Task(Task.TASK_PRIORITY_HIGH){
			@Override
			protected void doTask() {
				int iRet=basicObj.bsdk_setWifiLinkParams(sdkfd,netLinkParams);
				if(0!=iRet)
				{
					response.failure(iRet);
				}
				else
				{
					response.success(iRet, null);
				}
			}
		};
		taskManager.submit(task);
	}
	/**
	 * 向设备请求获取设备绑定key
	 * 
	 * @param ssid WIFI名字
	 * @param password WIFI密码
	 * @param response 响应凭证
	 */
	public void bsdk_obtainAsyncBindDeviceKey(final String ssid,final String password,final ResponseMethod<Object> response)
	{
		// The location is read on the caller's thread; with no last known location, both
		// coordinates are sent as 0.
		ObtainLocationUtil locationUtil = new ObtainLocationUtil(hostContext); 
		Location loc = locationUtil.lastKnownLocation;
		double latitude = 0;
		double longitude = 0;
		if(loc != null){
			longitude = loc.getLongitude(); //经度
			latitude = loc.getLatitude(); //纬度
		}

		// The SSID and local IP are sent as hex of their default-charset bytes, the password as
		// its MD5 string, and the port as hex of the literal text. gps_height is fixed at 0 and
		// areaCode is empty.
		final String bindInfo = "<request funName=\"getBindRandomKey\">"+
				"<params ssid=\""+Hex.byte2HexStr(ssid.getBytes())+"\""+ " passwd=\""+MD5.getMD5String(password)+"\" ip=\""+
				Hex.byte2HexStr(NetUtil.getLocalIPAddress(hostContext).getBytes()) + "\" port=\"" + Hex.byte2HexStr("20087".getBytes())+ "\""+
				" longitude=\""+ longitude + "\" latitude=\""+latitude+"\"" + " gps_height=\"0\" areaCode=\"\"/></request>";
		Task task = new Task(Task.TASK_PRIORITY_HIGH){
			@Override
			protected void doTask() {
				// -1 is the default requested, so an absent stored USER_ID is reported as not
				// logged in without any native call.
				int userId=(Integer) SharePreferenceUtil.get(hostContext, "USER_ID", -1);
				if(-1==userId)
				{
					response.failure(FentaLiaConstants.BSDK_ERROR_NOT_LOGGED);
					return;
				}
				objResponse.retCmd = -1;
				objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
				objResponse.retData = null;
				// The stored user id is passed in the handle position, not sdkfd.
				int iRet = basicObj.bsdk_obtainAsyncBindDeviceKey(userId,bindInfo);
				if(0!= iRet)
				{
					response.failure(iRet);
				}
				else
				{
					// A 0 from the native call is not enough: the reply code left by
					// receive_callback must also be 0 before retData is parsed into the bind key.
					if(0!=objResponse.retCode)
					{
						response.failure(objResponse.retCode);
					}
					else
					{
						response.success(iRet, SDKFunctions.parseBindDeviceKey(objResponse.retData));
					}
				}
			}
		};
		taskManager.submit(task);
	}
	/**
	 * WIFI配网接口
	 * @param wifiSsid WIFI名字
	 * @param wifiPasswd WIFI密码
	 * @param dev 配网设备
	 * @param devicePasswd 设备密码
	 */
	public void apConfigWithSSID(final String wifiSsid, final String wifiPasswd, final SmartDevice dev,final String devicePasswd,final ResponseMethod<Object> response) 
	{
		Task task = new Task(Task.TASK_PRIORITY_HIGH){
			@Override
			protected void doTask() {
				// Validation runs inside the task, so invalid input is reported through response
				// like any other failure.
				if(null==wifiSsid||0==wifiSsid.length())
				{
					response.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
					return;
				}
				if(null==dev||0==dev.devSerial.length()||0==dev.devIPAddress.length())
				{
					response.failure(FentaLiaConstants.BSDK_ERROR_PARAMS_EXCEPTION);
					return;
				}
				// Joins the device IP and service port into a tcp URL; the timeout is passed as
				// the text "1000".
				String strAddr = "tcp://"+dev.devIPAddress+":"+dev.devServicePort;
				int retErr=basicObj.bsdk_connect(sdkfd, strAddr, "1000","YOUR_SECRET_KEY");
				if(retErr!=0)
				{
					response.failure(FentaLiaConstants.BSDK_ERROR_CONNECTION_FAILED);
					return;
				}
				// The login result serves as the session handle for send and logout, and a
				// negative value means login failed.
				int userId=basicObj.bsdk_login(sdkfd, dev.devSerial, devicePasswd, null);
				if (userId < 0) {
					response.failure(FentaLiaConstants.BSDK_ERROR_LOGIN_FAILED);
					return ;
				}
				String wifiName=Hex.byte2HexStr(wifiSsid.getBytes());
				// Escaping & first keeps the ampersands added by the later replacements from being
				// escaped again; String.valueOf turns a null password into the text "null".
				String setWifiXml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
						"<request ver=\"2\" cmd=\"8\">\n" +
						"    <item name=\""+wifiName+"\" sec=\"\" pwd=\""+String.valueOf(wifiPasswd).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")+"\" pin=\"0\" />\n" +
						"</request>";
				objResponse.retCmd = -1;
				objResponse.retCode = FentaLiaConstants.BSDK_ERROR_UNDEFINE;
				objResponse.retData = null;
				byte[] data = setWifiXml.getBytes();
				// The business id 1 and the extInfo "bizId=1001" are fixed for this request.
				retErr=basicObj.bsdk_send(userId, 1, data, data.length,"bizId=1001");
				if(0!= retErr)
				{
					response.failure(retErr);
				}
				else
				{
					if(0!=objResponse.retCode)
					{
						response.failure(objResponse.retCode);
					}
					else
					{
						// Logout and disconnect happen only on full success, and their results are
						// ignored.
						basicObj.bsdk_logout(userId);
						basicObj.bsdk_disconnect(sdkfd);
						response.success(retErr, null);
					}
				}
			}
		};
		taskManager.submit(task);
	}
	/**
	 * Reached from BasicSDK.scan_callback. Each report is parsed, together with the sender IP,
	 * into a new SmartDevice and handed to the scan listener. It is dropped when no scan is
	 * running. usrdata is unused and the result is always 0.
	 */
	public int scan_callback(String ip,byte[] data,long usrdata)
	{
		if(null!=scanningResponse)
		{
			SmartDevice devInfo=new SmartDevice();
			SDKFunctions.parseDevice(data, devInfo, ip);
			scanningResponse.onScanning(devInfo);
		}
		return 0;
	}
	public int conf_callback(String ip,byte[] data,long usrdata)
	{
		// Handled like scan reports, but goes to the configuration listener set by the link start
		// methods.
		if(null!=configResponse)
		{
			SmartDevice devInfo=new SmartDevice();
			SDKFunctions.parseDevice(data, devInfo, ip);
			configResponse.onConfiguring(devInfo);
		}
		return 0;
	}
	
}
