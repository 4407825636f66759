package com.pelvitix.client.android.db.model;

/**
 * 区域, the model of bean/DistrictBean. cid is the id of its city.
 */
public class DistrictModel {

    private int id;
    private int cid;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
