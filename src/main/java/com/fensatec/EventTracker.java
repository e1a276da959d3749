/*
 * Static wrappers over MissionManager push calls; the three delayed-push methods differ only in
 * the action string, which is add, update or del.
 */
package com.fensatec;

import com.fensatec.mission.MissionManager;

import org.json.JSONObject;

public class EventTracker {

    public static void trackEvent(String topic, String id, String event){
        MissionManager.addPushBindMission(topic, id, event);
    }

    public static void deleteEvent(String id, int count){
        // A delete sends an empty JSON body with period 10 and empty content and format.
        MissionManager.addDelayPush(id, new JSONObject(), count, 10, "del", "", "");
    }

    public static void addEvent(String id,JSONObject data, int count, int period, String content, String format){
        MissionManager.addDelayPush(id, data, count, period, "add", content, format);
    }

    public static void sendEvent(JSONObject data){
        MissionManager.addInstantPush(data);
    }

    public static void updateEvent(String id, JSONObject data, int count, int period, String content, String format){
        MissionManager.addDelayPush(id, data, count, period, "update", content, format);
    }
};
