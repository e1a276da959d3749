/*
 * Mutable holder for the identifiers of an ad: account, material, channel, ad and creative ids,
 * each read and written through a plain getter and setter pair.
 */
package com.fensatec.advert;

/**
 * 广告信息
 */
public class AdInfo {
    /**
     * 广告账号id
     */
    private String accountId;
    /**
     * 广告素材id
     */
    private String materialId;
    /**
     * 广告渠道
     */
    private String channel;
    /**
     * 广告id
     */
    private String adId;
    /**
     * 广告创意id
     */
    private String creativeId;

    public String getAccountId() {
        return accountId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAdId() {
        return adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * No constructor takes values, so every field stays null until its setter runs. Setters store
     * the reference without any check, so null or empty strings are kept as given.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }
}
