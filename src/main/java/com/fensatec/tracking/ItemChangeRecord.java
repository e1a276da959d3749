/*
 * Holds one item-count change for tracking: the product, the change type, the counts before,
 * changed and after, the reason, the event type and the product feature. It renders as a JSON
 * object or a log line.
 */
package com.fensatec.tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemChangeRecord {

    public String scene;
    public String productType;
    public String productId;
    public String changeType;
    public long beforeCount;
    public long changeCount;
    public long afterCount;
    public String reason;
    /**
     * These "" defaults are always overwritten by the constructor, which may set them to null.
     */
    public String productFeature = "";
    public String eventType = "";

    /**
     * The event type comes before the product feature here, the reverse of the field order, so
     * callers must pass them in this order. Counts are stored as given and never checked against
     * each other, so 10, 5, 15 and 10, 5, 3 are both kept.
     */
    public ItemChangeRecord(String scene, String productType, String productId, String changeType,
                            long beforeCount, long changeCount, long afterCount,
                            String reason, String eventType, String productFeature) {

        this.scene = scene;
        this.productType = productType;
        this.productId = productId;
        this.changeType = changeType;
        this.beforeCount = beforeCount;
        this.changeCount = changeCount;
        this.afterCount = afterCount;
        this.reason = reason;
        this.productFeature = productFeature;

        this.eventType = eventType;
    }

    public JSONObject toJson() {

        JSONObject itemJsonObject = new JSONObject();
        try {
            itemJsonObject.put("scene", scene);
            itemJsonObject.put("product_type", productType);
            itemJsonObject.put("product_id", productId);
            itemJsonObject.put("change_type", changeType);
            itemJsonObject.put("product_cnt_before", beforeCount);
            // The plain "product_cnt" key carries the changed amount, which sits between the
            // before and after counts.
            itemJsonObject.put("product_cnt", changeCount);
            itemJsonObject.put("product_cnt_after", afterCount);
            itemJsonObject.put("reason", reason);
            // A null eventType or productFeature removes its key here instead of writing an empty
            // string.
            itemJsonObject.put("event_type", eventType);
            itemJsonObject.put("product_feature", productFeature);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemJsonObject;
    }

    @Override
    public String toString() {
        // The %d conversions take the long counts directly.
        return String.format("Scene:%s, ProductType:%s, ProductId:%s, ChangeType:%s, " +
                        "BeforeNum:%d, ChangeNum:%d, AfterNum:%d, Reason:%s EventType:%s ProductFeature:%s\n",
                scene,
                productType,
                productId,
                changeType,
                beforeCount,
                changeCount,
                afterCount,
                reason,
                eventType,
                productFeature
        );
    }
}
