/*
 * Gathers hardware, telephony, OS and app version details into a DeviceInfo.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.os.Build;

import com.pritatec.StartParty.model.DeviceInfo;

public class SessionUtils {

    /** The device's description sent by the init call. */
    public static DeviceInfo getDeviceInfo(Context context) {
        // The constructor runs before the static PhoneInfo getters are read, and the instance
        // itself is not kept.
        new PhoneInfo(context);
        DeviceInfo info = new DeviceInfo();
        info.setMac(PhoneInfo.getMacAddress());
        // The first setter that throws skips the ones after it inside this block. For example, if
        // getDeviceId throws, IMSI and network type stay unset, but model and screen are still
        // filled.
        try {
            info.setImei(PhoneInfo.getDeviceId());
            info.setImsi(PhoneInfo.getSubscriberId());
            info.setNetworkType(String.valueOf(PhoneInfo.getNetworkType()));
        } catch (SecurityException e) {
            // these need the phone-state permission (the ids are refused to apps on Android 10+)
            Logger.logException(e);
        }
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setScreenWidth(SystemUtils.getScreenWidth(context));
        info.setScreenHeight(SystemUtils.getScreenHeight(context));
        info.setVersionName(PackageUtils.getVersionName(context));
        return info;
    }
}
