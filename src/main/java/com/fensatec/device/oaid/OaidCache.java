/*
 * Returns the OAID, preferring the in-memory value and otherwise loading the "oaid" entry from
 * KvStore. An empty result means no OAID is known.
 */
package com.fensatec.device.oaid;

import com.fensatec.FNContext;
import com.fensatec.util.KvStore;
import com.fensatec.util.SystemInfo;

public class OaidCache {

    private static String oaid;

    static {
        String prefix = SystemInfo.getPackageName() + ".cert.pem";
        oaid = "";
        FNContext.getInstance().getApplicationContext();
    }

    /**
     * 获取oaid，存在内存取内存，先从本地尝试恢复，不存在，返回空
     *
     * @return oaid
     */
    public static String getOaid() {
        String cached = OaidCache.oaid;
        if (cached != "") {
            return cached;
        }
        //尝试取一次本地缓存.
        String stored = KvStore.getString("oaid");
        // A value found in storage is kept in the static field so later calls skip KvStore.
        if (stored != "") {
            oaid = stored;
        }
        return oaid;
    }
}
