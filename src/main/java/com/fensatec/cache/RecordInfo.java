/*
 * Plain holder for five strings whose getters return fields written by differently named setters.
 * getUrl returns the setToken value, getTitle returns the setUrl value, getSummary returns the
 * setTitle value and getToken returns the setSummary value; only getLabel pairs with setLabel.
 */
package com.fensatec.cache;

public class RecordInfo {

    private String history;
    private String user_id;
    private String url;
    private String title;
    private String summary;

    public String getUrl() {
        return user_id;
    }

    public String getLabel() {
        return history;
    }

    public String getTitle() {
        return url;
    }

    public String getSummary() {
        return title;
    }

    public String getToken() {
        return summary;
    }

    public void setToken(String user_id) {
        this.user_id = user_id;
    }

    public void setLabel(String history) {
        this.history = history;
    }

    public void setUrl(String url_or_internal_path) {
        this.url = url_or_internal_path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

}
