package com.fensatec;

import com.fensatec.mission.MissionQueue;

import org.json.JSONObject;

/**
 * 通用玩法数据上报。
 */
public class ReportOperations {

    /**
     * 自定义埋点。
     * @param eventName 事件名称。
     * @param key 额外参数名称。
     * @param value 额外参数值。
     */
    public static void sendEvent(String eventName, String key, String value) {
        // Queued as a push-bind mission, not a delayed record.
        MissionQueue.addPushBindMission(eventName, key, value);
    }

    /**
     * 提交一条删除操作记录到任务队列。
     * @param storeName 存储名称。
     * @param itemId  物品id。
     */
    public static void deleteRecord(String storeName, int itemId) {
        // A delete always carries an empty JSON object, priority 10 and empty source key and
        // value.
        MissionQueue.addPushDelayMission(
            storeName,
            new JSONObject(),
            itemId,
            10,
            "del",
            "",
            ""
        );
    }

    /**
     * 提交一条新增操作记录到任务队列
     * @param storeName 存储名称
     * @param recordData 记录数据JSON对象
     * @param itemId  物品ID
     * @param priority  任务优先级
     * @param sourceKey  来源键名
     * @param sourceValue  来源键值
     */
    public static void addRecord(String storeName, JSONObject recordData, int itemId, int priority, String sourceKey, String sourceValue) {
        // Add and update differ only in the operation string passed to the delayed queue.
        MissionQueue.addPushDelayMission(
            storeName,
            recordData,
            itemId,
            priority,
            "add",
            sourceKey,
            sourceValue
        );
    }

    /**
     * 提交一条记录到任务队列
     * @param recordData 记录数据JSON对象
     */
    public static void submitRecord(JSONObject recordData) {
        // Uses the instant queue, so no store name, id or priority is attached.
        MissionQueue.addInstantPushMission(recordData);
    }

    /**
     * 提交一条更新操作记录到任务队列
     * @param storeName 存储名称
     * @param recordData 记录数据JSON对象
     * @param itemId  物品ID
     * @param priority  任务优先级
     * @param sourceKey  来源键名
     * @param sourceValue  来源键值
     */
    public static void updateRecord(String storeName, JSONObject recordData, int itemId, int priority, String sourceKey, String sourceValue) {
        MissionQueue.addPushDelayMission(
            storeName,
            recordData,
            itemId,
            priority,
            "update",
            sourceKey,
            sourceValue
        );
    }
}
