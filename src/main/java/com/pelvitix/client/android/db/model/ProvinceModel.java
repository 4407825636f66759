package com.pelvitix.client.android.db.model;

/**
 * 省, the model of bean/ProvinceBean.
 */
public class ProvinceModel {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
