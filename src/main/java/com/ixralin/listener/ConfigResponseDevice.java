package com.ixralin.listener;

import com.ixralin.bean.SmartDevice;

public interface ConfigResponseDevice {

    void onConfiging(SmartDevice device);

}
