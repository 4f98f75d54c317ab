/*
 * Gives static access to TelephonyManager getters, and reads a MAC address from a network
 * interface. The constructor stores the TelephonyManager in a static field. A PhoneInfo must
 * therefore be built before any static getter is called, and each new instance replaces the stored
 * manager. getMacAddress does not use that field. The private version reader uses the instance's
 * Context.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;

public class PhoneInfo {
    // 手机通讯服务的管理类，可获取IMEI、运营商等信息
    private static TelephonyManager telephonyManager;

    /**
     * Used only by getPackageVersionInfo.
     */
    Context context;

    public PhoneInfo(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 返回当前手机的呼叫状态
     */
    public static int getCallState() {
        // Returns one of TelephonyManager's CALL_STATE constants.
        return telephonyManager.getCallState();
    }

    /**
     * 获得 手机设备ID
     */
    public static String getDeviceId() {
        return telephonyManager.getDeviceId();
    }

    /**
     * 获得 手机设备的软件版本号
     */
    public static String getDeviceSoftwareVersion() {
        return telephonyManager.getDeviceSoftwareVersion();
    }

    /**
     * 返回手机号码
     */
    public static String getLine1Number() {
        return telephonyManager.getLine1Number();
    }

    /**
     * 取当前手机所注册的网络中的国家的ISO代码
     */
    public static String getNetworkCountryIso() {
        return telephonyManager.getNetworkCountryIso();
    }

    /**
     * 取当前手机所注册的网络的运营商代码
     */
    public static String getNetworkOperator() {
        return telephonyManager.getNetworkOperator();
    }

    /**
     * 取当前手机所注册的网络的运营商代码的名称
     */
    public static String getNetworkOperatorName() {
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * 取手机当前的网络类型
     */
    public static int getNetworkType() {
        // Returns one of TelephonyManager's NETWORK_TYPE constants.
        return telephonyManager.getNetworkType();
    }

    /**
     * 取手机的电话类型（CDMA or GSM）
     */
    public static int getPhoneType() {
        // Returns one of TelephonyManager's PHONE_TYPE constants.
        return telephonyManager.getPhoneType();
    }

    /**
     * 返回SIM卡的国家ISO代码
     */
    public static String getSimCountryIso() {
        return telephonyManager.getSimCountryIso();
    }

    /**
     * 获得SIM提供商的运营商代码
     */
    public static String getSimOperator() {
        return telephonyManager.getSimOperator();
    }

    /**
     * 得到SIM的服务提供商的名称
     */
    public static String getSimOperatorName() {
        return telephonyManager.getSimOperatorName();
    }

    /**
     * 返回SIM卡上的序列号
     */
    public static String getSimSerialNumber() {
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 返回SIM卡的状态
     */
    public static int getSimState() {
        // Returns one of TelephonyManager's SIM_STATE constants.
        return telephonyManager.getSimState();
    }

    /**
     * 获取绑定用户网络的ID
     */
    public static String getSubscriberId() {
        return telephonyManager.getSubscriberId();
    }

    /**
     * 得到语音信箱号码标签
     */
    public static String getVoiceMailAlphaTag() {
        return telephonyManager.getVoiceMailAlphaTag();
    }

    /**
     * 获取语音邮件信箱的电话号码
     */
    public static String getVoiceMailNumber() {
        return telephonyManager.getVoiceMailNumber();
    }

    /**
     * 判断是否插入SIM卡片
     */
    public static boolean hasIccCard() {
        return telephonyManager.hasIccCard();
    }

    /**
     * 判断本机使用的网络是否是漫游状态
     */
    public static boolean isNetworkRoaming() {
        return telephonyManager.isNetworkRoaming();
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress() {
        // Stays an empty string when the interface is absent, has no hardware address or throws.
        String strMacAddr = "";
        try {
            //获取网卡，获取地址
            NetworkInterface nic = NetworkInterface.getByName("eth0");

            // NetworkInterface.getByName returns null when no interface has that name.
            byte[] bytes = nic == null ? null : nic.getHardwareAddress();
            if (bytes != null) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < bytes.length; i++) {
                    // The 0xFF mask stops sign extension, so byte -1 becomes "ff" rather than a
                    // long negative hex string.
                    String str = Integer.toHexString(bytes[i] & 0xFF);
                    // Single hex digits are zero-padded, so byte 10 gives "0a". Bytes are joined
                    // with no separator and the result is upper-cased, for example "0A1B".
                    if (str.length() == 1) {
                        str = "0" + str;
                    }
                    buffer.append(str);
                }
                strMacAddr = buffer.toString().toUpperCase();
            }
        } catch (SocketException e) {

            e.printStackTrace();
        }

        Log.i("GifHeaderParser", "--- DVB Mac Address : " + strMacAddr);
        return strMacAddr;
    }

    /**
     * 获取版本信息
     */
    private String getPackageVersionInfo() {
        // Returns the package name, version name and version code joined by spaces, or null if any
        // lookup throws.
        try {
            String pkName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo(pkName,
                    0).versionCode;
            return pkName + "   " + versionName + "  " + versionCode;
        } catch (Exception e) {
        }
        return null;
    }

}
