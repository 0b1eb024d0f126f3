/*
 * Single-method callback that is handed a SmartDevice during device scanning.
 */
package com.ixralin.listener;

import com.ixralin.bean.SmartDevice;

public interface ScanningResponseDevice {

    void onScanning(SmartDevice device);

}
