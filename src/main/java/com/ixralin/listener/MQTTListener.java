/*
 * Receives MQTTManager's connection outcome, failure codes and every message arriving on
 * subscribed topics.
 */
package com.ixralin.listener;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MQTTListener {

    void mqttConnSuccess();

    void mqttConnFailure(int retCode);

    void mqttMessageArrived(String topic, MqttMessage message);

}
