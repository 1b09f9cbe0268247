/*
 * One bike type, with an id, titles in Chinese and English, and a map icon built on the device.
 */
package com.welteza.wwbike.model;

import com.baidu.mapapi.map.BitmapDescriptor;

import java.io.Serializable;

/**
 * A bike type; the map shows a tab per type. Gson fills the fields from the server's JSON by name.
 */
public class ModelBikeType implements Serializable {
    private String id;
    private String title_zh;
    private String title_en;
    /**
     * transient keeps the icon out of JSON and Java serialization, so it is null after either and
     * must be set again.
     */
    private transient BitmapDescriptor bd;

    /**
     * The no-argument constructor serves parsing; the three-argument one builds a type in code.
     */
    public ModelBikeType() {
    }

    public ModelBikeType(String id, String title_zh, String title_en) {
        this.id = id;
        this.title_zh = title_zh;
        this.title_en = title_en;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle_zh() {
        return title_zh;
    }

    public void setTitle_zh(String title_zh) {
        this.title_zh = title_zh;
    }

    public String getTitle_en() {
        return title_en;
    }

    public void setTitle_en(String title_en) {
        this.title_en = title_en;
    }

    public BitmapDescriptor getBd() {
        return bd;
    }

    public void setBd(BitmapDescriptor bd) {
        this.bd = bd;
    }
}
