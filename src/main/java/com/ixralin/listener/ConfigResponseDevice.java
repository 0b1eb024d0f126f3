/*
 * Single-method callback handed a SmartDevice during network configuration, as passed to
 * linkStart.
 */
package com.ixralin.listener;

import com.ixralin.bean.SmartDevice;

public interface ConfigResponseDevice {

    void onConfiguring(SmartDevice device);

}
