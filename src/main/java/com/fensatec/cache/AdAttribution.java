/*
 * Ad attribution of the current install, filled from the login and adjust sync replies and sent
 * with every stats report.
 */
package com.fensatec.cache;

public class AdAttribution {
    public static String channel = "";
    public static String accountId = "";
    public static String adId = "";
    public static String creativeId = "";
    public static String materialId = "";
}
