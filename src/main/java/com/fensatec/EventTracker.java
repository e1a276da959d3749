/*
 * Static wrappers over MissionManager push calls; the three delayed-push methods differ only in
 * the action string, which is add, update or del.
 */
package com.fensatec;

import com.fensatec.mission.MissionManager;

import org.json.JSONObject;

public class EventTracker {

    public static void bindPush(String uid, String nick, String language){
        MissionManager.addPushBindMission(uid, nick, language);
    }

    public static void deleteDelayPush(String templateId, int index){
        // A delete sends an empty JSON body with delay 10 and empty transParams and image.
        MissionManager.addDelayPush(templateId, new JSONObject(), index, 10, "del", "", "");
    }

    public static void addDelayPush(String templateId,JSONObject params, int index, int delay, String transParams, String image){
        MissionManager.addDelayPush(templateId, params, index, delay, "add", transParams, image);
    }

    public static void sendInstantPush(JSONObject data){
        MissionManager.addInstantPush(data);
    }

    public static void updateDelayPush(String templateId, JSONObject params, int index, int delay, String transParams, String image){
        MissionManager.addDelayPush(templateId, params, index, delay, "update", transParams, image);
    }
};
