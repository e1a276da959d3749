/*
 * Holds one activity event (scene, activity id, action and progress) as public strings, and turns
 * it into a JSON object with snake_case keys for reporting or into a one-line log string.
 */
package com.fensatec.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动记录上报
 */
public class ActivityRecord {

    public String scene; // 触发场景
    public String activityId; // 活动id
    public String activityAction; // 活动动作
    public String progress; // 进度

    public ActivityRecord(String scene,String activityId,String activityAction,String progress){
        this.scene = scene;
        this.activityId = activityId;
        this.activityAction = activityAction;
        this.progress = progress;
    }

    /**
     * A null field is left out, because org.json removes a key that is put with null. Any
     * JSONException only prints its trace, and the object built so far is still returned.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("scene",scene);
            obj.put("activity_id", activityId);
            obj.put("activity_action", activityAction);
            obj.put("progress",progress);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        return String.format("Scene:%s, ActivityId:%s, Action:%s, Progress:%s \n",scene,activityId,activityAction,progress);
    }
}
