/*
 * Describes one change to how many of a product the user owns: the count before, the amount
 * changed and the count after, plus the scene, reason, event type and feature strings. It renders
 * the record as a JSON object for reporting or as a log line.
 */
package com.fensatec.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品变更记录上报
 */
public class ProductChangeRecord {

    public String scene; // 触发场景
    public String productType; // 产品类型
    public String productId; // 产品id
    public String changeType; // 变动操作
    public long countBefore; // 变更前拥有总数
    public long changeCount; // 变更数量值
    public long countAfter; // 变更后拥有总数
    public String reason; // 理由
    /**
     * These default to empty strings, but the constructor always overwrites both, so passing null
     * leaves them null.
     */
    public String productFeature = "";
    public String eventType = "";

    /**
     * Arguments follow the field order except for the last two: eventType comes before
     * productFeature, so callers must pass them in that order.
     */
    public ProductChangeRecord(String scene,
                               String productType,
                               String productId,
                               String changeType,
                               long countBefore,
                               long changeCount,
                               long countAfter,
                               String reason, String eventType,
                               String productFeature){
        this.scene = scene;
        this.productType = productType;
        this.productId = productId;
        this.changeType = changeType;
        this.countBefore = countBefore;
        this.changeCount = changeCount;
        this.countAfter = countAfter;
        this.reason = reason;
        this.productFeature = productFeature;
        this.eventType = eventType;
    }

    /**
     * The three counts are written as JSON numbers, and changeCount goes under the key
     * product_cnt. Null strings are dropped, since org.json removes a key that is put with null. A
     * JSONException only prints its trace, and the object filled so far is returned.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("scene",scene);
            obj.put("product_type",productType);
            obj.put("product_id",productId);
            obj.put("change_type",changeType);
            obj.put("product_cnt_before",countBefore);
            obj.put("product_cnt",changeCount);
            obj.put("product_cnt_after",countAfter);
            obj.put("reason",reason);
            obj.put("event_type", eventType);
            obj.put("product_feature", productFeature);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public String toString() {
        // The three long counts fill the %d slots, and a null string prints as "null". Each line
        // ends with a newline.
        return String.format("Scene:%s, ProductType:%s, ProductId:%s, ChangeType:%s, " +
                        "BeforeNum:%d, ChangeNum:%d, AfterNum:%d, Reason:%s EventType:%s ProductFeature:%s\n",
                scene,
                productType,
                productId,
                changeType,
                countBefore,
                changeCount,
                countAfter,
                reason, eventType, productFeature);
    }
}
