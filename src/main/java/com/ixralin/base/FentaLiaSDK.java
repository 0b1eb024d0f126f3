/*
 * Declares the SDK's asynchronous API for accounts, device sharing, network configuration, device
 * binding and control, and service queries. Apart from checkUserInfoIntact, which returns 0 on
 * success, every method returns void and reports through a ResponseMethod callback. That
 * callback's type argument fixes the payload: Object, a raw ResponseObject, a bean, or a list of
 * beans. connect takes the server address, app id and key. commonSend is documented for the
 * logged-in state, after login or loginWithThird, while commonSendUnLogin covers requests made
 * without a login; logout, disconnect, close and free undo that setup.
 */
package com.ixralin.base;

import com.ixralin.bean.AppVersionBean;
import com.ixralin.bean.ShareDeviceBean;
import com.ixralin.bean.ShareUserBean;
import com.ixralin.bean.SmartDevice;
import com.ixralin.bean.UserBean;
import com.ixralin.bean.WeatherBean;
import com.ixralin.listener.ConfigResponseDevice;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;

import java.util.HashMap;
import java.util.List;

/**
 * Several names are overloaded with different meanings by arity: resetPasswordByEmail with or
 * without a separate target address, resetPasswordByPhone with a mobile number only or with both
 * email and phone, and obtainImageAuthCode either requesting an image code of a given width and
 * height or submitting an IMEI with a base64 image. Devices are addressed by a serial string and
 * appliances within a device by a string index idx, and control and query payloads are raw byte
 * arrays. linkStart takes two callbacks: result for the outcome, and a ConfigResponseDevice that
 * is handed SmartDevice objects while configuration runs.
 */
public interface FentaLiaSDK {

    /**
     * 检测用户信息完整度
     * @return 返回用户信息完整度, 0 成功
     */
    int checkUserInfoIntact();

    /**
     * 通用接口请求(登录状态下执行）
     * @param uri : 接口地址
     * @param funcName : 接口功能名
     * @param uriParams : 地址参数
     * @param data : 请求数据
     * @param image : 二进制数据
     * @param result : 回调函数
     */
    void commonSend(String uri, String funcName, String uriParams, HashMap<String, Object> data, byte[] image,
                    ResponseMethod<ResponseObject> result);

    /**
     * 通用接口请求(非登录状态下执行）
     * @param uri : 接口地址
     * @param funcName : 接口功能名
     * @param uriParams : 地址参数
     * @param data : 请求数据
     * @param result : 回调函数
     */
    void commonSendUnLogin(String uri, String funcName, String uriParams, HashMap<String, Object> data,
                           ResponseMethod<ResponseObject> result);

    /**
     * 第三方登录
     * @param type : 第三方类型标示  100.微信 101.QQ 102.新浪微博 103...
     * @param openID : 第三方账户唯一标示
     * @param name : 第三方昵称
     * @param result : 回调
     */
    void loginWithThird(String type, String openID, String name, ResponseMethod<ResponseObject> result);

    /**
     * 更新用户头像
     * @param picType :图片类型
     * @param imgByte :二进制图片
     * @param result :回调
     */
    void updateUserAvatar(String picType, byte[] imgByte, ResponseMethod<Object> result);

    /**
     * 更新成员(子用户)头像
     * @param SubUserid : 子用户ID
     * @param email : 主用户邮箱
     * @param pwd : 主用户密码
     * @param SubUserName : 子用户名称
     * @param imgByte : 二进制图片数组
     * @param result : 回调
     */
    void updateMemberAvatar(int SubUserid, String email, String pwd, String SubUserName, byte[] imgByte, ResponseMethod<Object> result);

    /**
     * 邮箱注册
     * @param userName :用户名
     * @param pwd :密码
     * @param result :回调
     */
    void registerUser(String userName, String pwd, ResponseMethod<Object> result);

    /**
     * 邮箱验证注册
     * @param mail :邮箱
     * @param pwd :密码
     * @param result :回调
     */
    void registerUserByEmail(String mail, String pwd, ResponseMethod<Object> result);
    /**
     * 手机号码验证注册
     * @param mobile :手机
     * @param pwd :密码
     * @param authcode :验证码
     * @param result :回调
     */
    void registerUserByMobile(String mobile, String pwd, String authcode, ResponseMethod<Object> result);

    /**
     * 连接网络
     * @param url : 服务器地址
     * @param appId : 应用ID
     * @param appKey : 应用密钥
     * @param result : 回调
     */
    void connect(String url, String appId, String appKey, ResponseMethod<Object> result);

    /**
     * 断开网络连接
     * @param result : 回调
     */
    void disconnect(ResponseMethod<Object> result);

    /**
     * 关闭
     * @param sdkfd : SDK句柄
     * @param result : 回调
     */
    void close(int sdkfd, ResponseMethod<Object> result);

    /**
     * 释放资源
     * @param result : 回调
     */
    void free(ResponseMethod<Object> result);

    /**
     * 登录
     * @param userName : 用户名
     * @param pwd : 密码
     * @param authCode : 验证码
     * @param result : 回调
     */
    void login(String userName, String pwd, String authCode, ResponseMethod<Object> result);

    /**
     * 退出登录
     * @param result : 回调
     */
    void logout(ResponseMethod<Object> result);

    /**
     * 获取用户信息
     * @param result : 回调
     */
    void obtainUserInfo(ResponseMethod<UserBean> result);
    
    /**
     * 修改用户信息
     * @param data : 需要修改的用户信息字段
     * @param result : 回调
     */
    void modiUserInfo(HashMap<String, Object> data, ResponseMethod<Object> result);

    /**
     * 获取验证码（用于验证修改手机号码）
     * @param phoneNumber : 新手机号码
     * @param smsCode : 短信验证码
     * @param result : 回调
     */
    void modiPhoneNumber(String phoneNumber, String smsCode, ResponseMethod<Object> result);

    /**
     * 通过邮箱重置密码
     * @param user : 需要重置密码的用户名称（邮箱）
     * @param email : 重置地址发送至邮箱
     * @param result : 回调
     */
    void resetPasswordByEmail(String user, String email, ResponseMethod<Object> result);

    /**
     * 通过邮箱重置密码
     * @param user : 需要重置密码的用户名称（邮箱）
     * @param result : 回调
     */
    void resetPasswordByEmail(String user, ResponseMethod<Object> result);

    /**
     * 获取用户密码重置(动态密码)
     * @param mobile : 修改密码信息重置操作的手机号码
     * @param newPwd : 新密码
     * @param authcode : 验证码
     * @param result : 回调
     */
    void resetPasswordByPhone(String mobile, String newPwd, String authcode, ResponseMethod<Object> result);

    /**
     * 用户密码重置(动态密码)
     * @param email : 修改密码信息重置操作的用户名称（邮箱）
     * @param phone : 修改密码信息重置操作的用户名称（手机号码）
     * @param newPwd : 新密码
     * @param authcode : 验证码
     * @param result : 回调
     */
    void resetPasswordByPhone(String email, String phone, String newPwd, String authcode, ResponseMethod<Object> result);

    /**
     * 修改用户密码
     * @param oldPwd : 用户原密码
     * @param newPwd : 新密码
     * @param result : 回调
     */
    void modifyUserPwd(String oldPwd, String newPwd, ResponseMethod<Object> result);

    /**
     *  通过邮箱重新激活用户
     * @param email : 修改密码信息重置操作的用户名称（邮箱）
     * @param md5Pwd : 用户密码MD5加密后
     * @param result : 回调
     */
    void reActiveByEmail(String email, String md5Pwd, ResponseMethod<Object> result);

    /**
     * 解绑邮箱
     * @param email : 需要解绑的邮箱地址
     * @param result : 回调
     */
    void modifyUserBindEmail(String email, ResponseMethod<Object> result);

    /**
     * 发送验证码
     * @param ctlCode : 控制类型
     * @param username : 用户名
     * @param imgCode : 图片验证码
     * @param result : 回调
     */
    void obtainSMSAuthCode(int ctlCode, String username, String imgCode, ResponseMethod<Object> result);

    /**
     * 获取图形验证码
     * @param width : 宽度
     * @param height : 高度
     * @param result : 回调
     */
    void obtainImageAuthCode(int width, int height, ResponseMethod<Object> result);

    /**
     * 获取(第三方)验证码
     * @param imei : 设备标示
     * @param imageBase64 : 图片参数（base64）
     * @param result : 回调
     */
    void obtainImageAuthCode(String imei, String imageBase64, ResponseMethod<Object> result);
  
    /**
     * 添加设备分享
     * @param toUser : 分享目标用户（邮箱或手机号）
     * @param devSN : 设备SN码
     * @param subSN : 电器SN码
     * @param shareType : 分享类型
     * @param startDate : 分享开始时间
     * @param endDate : 分享结束时间
     * @param shareMode : 分享模式
     * @param result : 回调
     */
    void addShareEx(String toUser, String devSN, String subSN, int shareType, String startDate,
                           String endDate, int shareMode, ResponseMethod<Object> result);

    /**
     * 获得他人分享给我的设备
     * @param result : 回调
     */
    void obtainOthersShare(ResponseMethod<List<ShareDeviceBean>> result);

    /**
     * 给某些用户分享某设备
     * @param toUser : 分享目标用户
     * @param deviceSN : 设备号码
     * @param subSN : 电器SN码
     * @param result : 回调
     */
    void addShare(String toUser, String deviceSN, String subSN, int shareType, String startDate, String endDate, ResponseMethod<Object> result);

    /**
     * 我分享给他人的设备信息
     * @param deviceSN : 设备号
     * @param subSN : 电器SN码
     * @param result : 回调
     */
    void obtainMineShare(String deviceSN, String subSN, ResponseMethod<List<ShareUserBean>> result);

    /**
     * 删除分享用户
     * @param shareID : 分享的id
     * @param result : 回调
     */
    void delShare(String shareID, ResponseMethod<Object> result);

    /**
     * 启动服务配置
     * @param deviceSerial : 设备SN
     * @param randomKey : 配网随机码
     * @param ssid : WIFI ssid
     * @param password : WIFI 密码
     * @param userData : 用户数据
     * @param result : 回调
     * @param bindResult : 网络配置检测回调
     */
    void linkStart(String deviceSerial, int randomKey, String ssid, String password, long userData, ResponseMethod<Object> result, ConfigResponseDevice bindResult);

    /**
     * 停止配置服务
     * @param result : 回调
     */
    void linkStop(ResponseMethod<Object> result);

    /**
     * 自动绑定设备
     * @param delaytime : 超时
     * @param scanResult : 扫描回调
     */
    void asyncBindDeviceByKey(int delaytime, ResponseMethod<Object> scanResult);

    /**
     * (手动)绑定设备
     * @param devName : 设备名字
     * @param devSerial : 设备SN
     * @param result : 回调
     */
    void bindDevice(String devName, String devSerial, ResponseMethod<Object> result);

    /**
     * 解绑设备
     * @param serial : 设备SN
     * @param result : 回调
     */
    void unbindDevice(String serial, ResponseMethod<Object> result);

    /**
     * 修改设备名字
     * @param devName : 设备名字
     * @param serial : 设备SN
     * @param result : 回调
     */
    void modifyDeviceName(String devName, String serial, ResponseMethod<Object> result);

    /**
     * 获得设备列表
     * @param result : 回调
     */
    void obtainDeviceList(ResponseMethod<List<SmartDevice>> result);

    /**
     * 修改电器名称
     * @param devName : 设备名字
     * @param serial : 设备SN
     * @param idx : 电器索引（同一个设备的电器索引）
     * @param result : 回调
     */
    void modifyApplianceName(String devName, String serial, String idx, ResponseMethod<Object> result);

    /**
     * 设备控制命令
     * @param serial : 设备SN
     * @param idx : 电器索引（同一个设备的电器索引）
     * @param data : 控制数据
     * @param result : 回调
     */
    void devStateControl(String serial, String idx, byte[] data, ResponseMethod<Object> result);

    /**
     * 设备查询命令
     * @param serial : 设备SN
     * @param idx : 电器索引（同一个设备的电器索引）
     * @param data : 查询数据
     * @param result : 回调
     */
    void devStateQuery(String serial, String idx, byte[] data, ResponseMethod<Object> result);

    /**
     * 建议反馈
     * @param data : 需要建议反馈的文本 suggestion
     * @param result : 回调
     */
    void submitAdvise(HashMap<String, Object> data, ResponseMethod<ResponseObject> result);

    /**
     * 获取app版本信息
     * @param packageName : 应用包名
     * @param result : 回调
     */
    void checkAppVersion(String packageName, ResponseMethod<AppVersionBean> result);

    /**
     * 查询天气
     * @param province : 省份
     * @param city : 城市
     * @param district : 区县
     * @param result : 回调
     */
    void queryWeather(String province, String city, String district, ResponseMethod<WeatherBean> result);

    /**
     * 检查设备新版本
     * @param serial : 设备SN
     * @param devModel : 设备型号
     * @param softVersion : 设备当前软件版本号
     * @param result : 回调, 返回设备版本号
     */
    void bsdkCheckDeviceNewVersion(String serial, String devModel, String softVersion, ResponseMethod<String> result);

    /**
     * 触发设备升级
     * @param serial : 设备SN
     * @param result : 回调
     */
    void bsdkTriggerDeviceUpgrade(String serial, ResponseMethod<ResponseObject> result);

    /**
     * 获取短信验证码(验证手机号码)
     * @param phoneNumber : 手机号码
     * @param authCode : 验证码
     * @param callBack : 回调
     */
    void bsdkVerifySmsCode(String phoneNumber, String authCode, ResponseMethod<ResponseObject> callBack);

    /**
     * 验证短信验证码(手机号码)
     * @param phoneNumber : 手机号码
     * @param authCode : 验证码
     * @param callBack : 回调
     */
    void verifySmsCode(String phoneNumber, String authCode, ResponseMethod<Object> callBack);
    /**
     * 网络连接测试
     * @param result 低速：0   高速：1
     */
    void networkTest(ResponseMethod<Object> result);

}
