/*
 * Serializable so a list of offers can travel as an intent extra; DialogFavorableActivity shows
 * only the first entry's title and img.
 */
package com.welteza.wwbike.model;

import java.io.Serializable;

/**
 * An offer, from common/activity. Gson fills the fields from the server's JSON by name.
 */
public class ModelActivityInfo implements Serializable {
    private String id;
    private String title;
    private String img;
    private String url;
    /**
     * Stays 0 when the JSON has no such field.
     */
    private int activityType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }
}
