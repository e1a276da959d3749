/*
 * Plain holder for five strings; each getter returns what its setter of the same name wrote.
 */
package com.fensatec.cache;

public class RecordInfo {

    private String history;
    private String user_id;
    private String url;
    private String title;
    private String summary;

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return history;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getToken() {
        return user_id;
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
