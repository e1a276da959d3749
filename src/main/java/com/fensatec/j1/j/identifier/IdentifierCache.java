/*
 * Serves the oaid, vaid and aaid identifiers from static fields. When a field is still empty, it
 * reads the value from MMKV under a key of the same name and keeps it, so later calls skip
 * storage.
 */
package com.fensatec.j1.j.identifier;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.fensatec.FNContext;
import com.fensatec.util.DeviceUtils;
import com.fensatec.util.MMKVUtils;

public class IdentifierCache implements IIdentifierListener {
    /**
     * Computed once, at class load, from the package name.
     */
    public static final String certPath = DeviceUtils.getPackageName() + ".cert.pem";
    private static String oaidValue = "" ;
    private static String vaidValue = "" ;
    private static String aaidValue = "" ;
    static {
        // Runs once when the class loads; the returned context is not kept.
        FNContext.getInstance().getContext();
    }

    public static String getAaid() {
        if (aaidValue != "") {
            return aaidValue;
        } else {
            // MMKV is read only while the static field still holds its initial empty value.
            String aaid = MMKVUtils.getString("aaid");
            if (aaid != "") {
                aaidValue = aaid;
            }
        }
        return aaidValue;
    }
    public static String getOaid() {
        if (oaidValue != "") {
            return oaidValue;
        } else {
            String oaid = MMKVUtils.getString("oaid");
            if (oaid != "") {
                oaidValue = oaid;
            }
        }
        return oaidValue;
    }
    public static String getVaid() {
        if (vaidValue != "") {
            return vaidValue;
        } else {
            String vaid = MMKVUtils.getString("vaid");
            if (vaid != "") {
                vaidValue = vaid;
            }
        }
        return vaidValue;
    }
}
