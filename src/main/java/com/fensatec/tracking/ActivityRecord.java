/*
 * Holds one activity-tracking entry as four public strings and renders it either as a JSON object
 * with snake_case keys or as a one-line log string.
 */
package com.fensatec.tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRecord {

    public String scene;
    public String activityId;
    public String activityAction;
    public String progress;

    public ActivityRecord(String scene, String activityId, String activityAction, String progress) {
        this.scene = scene;
        this.activityId = activityId;
        this.activityAction = activityAction;
        this.progress = progress;
    }

    /**
     * org.json's put drops the key when the value is null, so null fields are left out of the
     * object rather than written as null. A caught JSONException returns whatever was added before
     * it.
     */
    public JSONObject toJson() {

        JSONObject activityJsonObject = new JSONObject();
        try {
            activityJsonObject.put("scene", scene);
            activityJsonObject.put("activity_id", activityId);
            activityJsonObject.put("activity_action", activityAction);
            activityJsonObject.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return activityJsonObject;
    }

    @Override
    public String toString() {
        // The format ends with a newline, so joined records fall on separate lines.
        return String.format("Scene:%s, ActivityId:%s, Action:%s, Progress:%s \n",
                scene,
                activityId,
                activityAction,
                progress
        );
    }

}
