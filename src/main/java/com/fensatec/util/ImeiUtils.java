/*
 * Reads the device IMEI in two stages: the public TelephonyManager call first, then hidden methods
 * through reflection when that gives nothing. Without READ_PHONE_STATE it returns "" and runs
 * neither stage. Exceptions in either stage are caught: the reflective path turns them into "",
 * and the public path returns "" or whatever getDeviceId gave.
 */
package com.fensatec.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class ImeiUtils {

    /**
     * 获取IMEI,TelephonyManager的getDeviceId失败时调用反射获取
     */
    public static String getImei(Context context) {

        // Without READ_PHONE_STATE it returns "" and neither lookup runs.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        //调用系统提供的获取IMEI方法获取IMEI
        String imei = getImeiTelephony(context);
        // isEmpty covers both null and "", so either one triggers the reflective fallback.
        if(TextUtils.isEmpty(imei)) {
            //如果IMEI为空,进一步调用反射方法获取IMEI
            imei = getImeiReflect(context);

        }
        return imei;

    }

    /**
     * 通过反射获取imei
     */
    public static String getImeiReflect(Context context) {
        // Any missing hidden method, security exception or null result ends in the catch and gives
        // "". A null result fails at toString and lands there too.
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            // From Lollipop on it reads the default SIM slot through the hidden getDefaultSim and
            // passes it to the hidden getDeviceId(int). Older levels go through the internal
            // IPhoneSubInfo object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method getDefaultSimMethod = TelephonyManager.class.getDeclaredMethod("getDefaultSim");
                Object defaultSim = getDefaultSimMethod.invoke(telephonyManager);

                Method getDeviceIdMethod = TelephonyManager.class.getDeclaredMethod("getDeviceId",int.class);
                Object result = getDeviceIdMethod.invoke(telephonyManager,defaultSim);
                return result.toString();

            }

            Class<?> telephonyClass = Class.forName("com.android.internal.telephony.IPhoneSubInfo");
            Method subInfoMethod = TelephonyManager.class.getDeclaredMethod("getSubscriberInfo");
            subInfoMethod.setAccessible(true);
            Object subInfoObj = subInfoMethod.invoke(telephonyManager);

            Method callMethod = telephonyClass.getDeclaredMethod("getDeviceId");
            Object result = callMethod.invoke(subInfoObj);
            return result.toString();
        }catch (Throwable throwable){
            return "";
        }
    }

    /**
     * 通过android提供的接口获取IMEI
     */
    public static String getImeiTelephony(Context context) {
        // Returns "" when there is no manager or the call throws. A null from getDeviceId is
        // passed on unchanged.
        String ret = "";
        try{
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                ret = telephonyManager.getDeviceId();
            }
        }catch (Throwable throwable){
            //异常我们不对其做处理,返回空字符串
        }
        return ret;
    }
}
