/*
 * Static entry point that returns the FentaLiaSDK implementation matching an SDK_TYPE and exposes
 * the provisioning singleton.
 */
package com.ixralin.BasicSDK;

import android.content.Context;

import com.ixralin.IotCloudSDK.IotCloudSDK;
import com.ixralin.base.FentaLiaSDK;

/**
 * SDK管理器
 */
public class FentaLiaSDKManager {
    public static enum SDK_TYPE {
        DELANSDK_TYPE,//自有SDK
        ALI_DELANSDK_TYPE,//阿里云SDK
        IOT_CLOUDSDK_TYPE,//全屋SDK
        IOT_CLOUDSDK_MANAGE_TYPE //物业
    }

    /**
     * 获取对应的SDK
     */
    public static FentaLiaSDK getFentaLiaSDK(Context context, SDK_TYPE sdkType) {
        FentaLiaSDK fentaLiaSDK = null;
        // Both IoT types use IotCloudSDK and differ only in the boolean flag; a null sdkType makes
        // the enum switch throw NullPointerException.
        switch (sdkType) {
            case DELANSDK_TYPE:
                fentaLiaSDK = FentaLiaServiceSDK.getInstance(context);
                break;
            case ALI_DELANSDK_TYPE:
                fentaLiaSDK = AliFentaLiaSDK.getInstance(context);
                break;
            case IOT_CLOUDSDK_TYPE:
                fentaLiaSDK = IotCloudSDK.getInstance(context, false);
                break;
            case IOT_CLOUDSDK_MANAGE_TYPE:
                fentaLiaSDK = IotCloudSDK.getInstance(context, true);
                break;
        }
        return fentaLiaSDK;
    }

    public static DeviceConfigSDK getDeviceConfigSDK(Context context) {
        // Every caller gets the same instance, and only the first call's context is kept.
        return DeviceConfigSDK.getInstance(context);
    }
}
