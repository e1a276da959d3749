/*
 * Stand-in for the AIHelp SDK's UserConfig: the user id, name, server id and custom data (a JSON
 * text) sent to the support SDK, built through UserConfig.Builder.
 */
package net.aihelp.config;

import org.json.JSONObject;

public class UserConfig {
    private final String userId;
    private final String userName;
    private final String serverId;
    private final String customData;

    private UserConfig(Builder builder) {
        this.userId = builder.userId;
        this.userName = builder.userName;
        this.serverId = builder.serverId;
        this.customData = builder.customData;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCustomData() {
        return customData;
    }

    /** The custom data as normalised JSON text ("{}" when there is none or it is not a JSON object). */
    public String getFormatCustomData() {
        if (customData == null || customData.isEmpty()) return "{}";
        try {
            return new JSONObject(customData).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static class Builder {
        private String userId = "";
        private String userName = "";
        private String serverId = "";
        private String customData = "";

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
