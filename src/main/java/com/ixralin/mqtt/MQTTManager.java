/*
 * Fetches MQTT broker parameters through the SDK's commonSend, then opens one Paho connection and
 * relays its events to a single MQTTListener. openMQTT must run first: its reply is parsed into
 * mqttBean, and message 0 on the handler calls initMQTT, which builds the client and options and
 * connects on a worker thread. Success comes back as message 1. The subscribe methods need that
 * client to exist, and closeMQTT disconnects but keeps the client.
 */
package com.ixralin.mqtt;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.ixralin.BasicSDK.FentaLiaServiceSDK;
import com.ixralin.bean.MQTTBean;
import com.ixralin.listener.MQTTListener;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.ixralin.xml.SDKFunctions;
import com.tool.Charset.StringUtils;

import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

@SuppressLint("DefaultLocale")
public class MQTTManager {
    private static MQTTManager instance;
    private static Object key = new Object();

    private MqttClient client;
    private MqttConnectOptions options;
    private MQTTListener mqttListener;
    private MQTTBean mqttBean;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the instance (the first
     * getInstance caller), so that thread needs a Looper and both messages run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // 0: 已获取MQTT参数, 初始化连接; 1: 连接成功
                case 0:
                    if(mqttBean != null){
                        initMQTT();
                    }
                    break;
                case 1:
                    mqttListener.mqttConnSuccess();
                    break;
            }
        }
    };

    private MQTTManager(){

    }

    public static MQTTManager getInstance(){
        // Double-checked: the unlocked test skips locking once the instance exists, and the locked
        // re-test stops two racing callers from each building one.
        if(instance == null){
            synchronized (key) {
                if(instance == null){
                    instance = new MQTTManager();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the listener first, because every later failure and message path reports through it;
     * nothing connects until the server reply parses.
     */
    public void openMQTT(FentaLiaServiceSDK sdk, int appid, final MQTTListener listener){
        mqttListener = listener;
        String cmd = "/push/mqtt/param";
        String func = "mqttparam";
        String params = String.format("appId=%d", appid);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("KeepAlive", "60");

        sdk.commonSend(cmd, func, params, data, null, new ResponseMethod<ResponseObject>() {
            @Override
            public void success(int retCode, ResponseObject retObj) {
                if(retCode == 0){
                    mqttBean = new MQTTBean();
                    SDKFunctions.parseMQTT(retObj.retData, mqttBean);
                    // Handing off to the handler runs initMQTT on the handler's thread rather than
                    // on the thread that runs this callback.
                    handler.sendEmptyMessage(0);
                } else {
                    mqttListener.mqttConnFailure(retCode);
                }
            }

            @Override
            public void failure(int retCode) {
                mqttListener.mqttConnFailure(retCode);
            }
        });
    }

    /**
     * Does nothing unless all four parts are non-empty. For example, brandID b, dataType t, devSN
     * S1 and subSN 2 yield /b@.../+/app/+/t/push/sn/S1/2/dev_service/status, where each + is an
     * MQTT single-level wildcard.
     */
    public void subscribeMQTTWithDevSN(String devSN, String subSN, String brandID, String dataType){
        if(!StringUtils.isEmpty(devSN) && !StringUtils.isEmpty(subSN)
                && !StringUtils.isEmpty(brandID) && !StringUtils.isEmpty(dataType)){
            String topic = String.format("/%s@iot-vendor.example/+/app/+/%s/push/sn/%s/%s/dev_service/status", brandID, dataType, devSN, subSN);
            try {
                client.subscribe(topic);
            } catch (MqttException e) {
                e.printStackTrace();
                // Subscribe errors reach the listener as code -1, the same code used for
                // connection failures.
                mqttListener.mqttConnFailure(-1);
            }
        }
    }

    public void subscribeMQTTWithDevSN(String topic){
        if(!StringUtils.isEmpty(topic)){
            try {
                client.subscribe(topic);
            } catch (MqttException e) {
                e.printStackTrace();
                mqttListener.mqttConnFailure(-1);
            }
        }
    }

    /**
     * Builds the same topic as the subscribe overload; unsubscribe errors are only printed and
     * never reported to the listener.
     */
    public void unsubscribeMQTTWithDevSN(String devSN, String subSN, String brandID, String dataType){
        if(!StringUtils.isEmpty(devSN) && !StringUtils.isEmpty(subSN) && !StringUtils.isEmpty(brandID) && !StringUtils.isEmpty(dataType)){
            String topic = String.format("/%s@iot-vendor.example/+/app/+/%s/push/sn/%s/%s/dev_service/status", brandID, dataType, devSN, subSN);
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public void unsubscribeMQTTWithDevSN(String topic){
        if(!StringUtils.isEmpty(topic)){
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeMQTT(){
	    // Returns quietly if initMQTT never created a client.
	    if (client == null) {
		    return;
	    }
	    try {
		    client.disconnect();
	    } catch (MqttException e) {
		    e.printStackTrace();
	    }
    }

    private void initMQTT(){
	    try {
		    // Uses the broker token as the client id, and keeps session state only in memory.
		    client = new MqttClient("tcp://"+mqttBean.getServerAddr(), mqttBean.getToken(), new MemoryPersistence());
		    options = new MqttConnectOptions();
		    // With a clean session the broker drops earlier subscriptions on each connect, so
		    // topics must be subscribed again after a reconnect.
		    options.setCleanSession(true);
		    options.setUserName(mqttBean.getUser());
		    options.setPassword(mqttBean.getPwd().toCharArray());
		    options.setConnectionTimeout(10);
		    options.setKeepAliveInterval(20);
		    client.setCallback(new MqttCallback() {
			    @Override
			    public void connectionLost(Throwable cause) {
				    // Reconnects once per loss with the same options; a failed attempt is reported
				    // and not retried.
				    connect();
			    }

			    @Override
			    public void messageArrived(String topic, MqttMessage message) throws Exception {
				    mqttListener.mqttMessageArrived(topic, message);
			    }

			    @Override
			    public void deliveryComplete(IMqttDeliveryToken token) {

			    }
		    });
		    connect();
	    } catch (Exception e) {
		    e.printStackTrace();
		    mqttListener.mqttConnFailure(-1);
	    }
    }

    /**
     * Runs the blocking connect on a new thread; success is posted to the handler as message 1,
     * while failure calls the listener directly on this worker thread.
     */
    private void connect(){
	    new Thread(new Runnable() {
		    @Override
		    public void run() {
			    try{
				    client.connect(options);
				    handler.sendEmptyMessage(1);
			    } catch (Exception e) {
				    e.printStackTrace();
				    mqttListener.mqttConnFailure(-1);
			    }
		    }
	    }).start();
    }
}
