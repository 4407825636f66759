package com.pelvitix.client.android.db.model;

/**
 * 市, the model of bean/CityBean. pid is the id of its province.
 */
public class CityModel {

    private int id;
    private int pid;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
