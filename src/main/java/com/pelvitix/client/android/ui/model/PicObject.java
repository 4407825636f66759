package com.pelvitix.client.android.ui.model;

/**
 * One picture directory in the picker: its name, picture count and the path of its cover picture.
 */
public class PicObject {
    public String directoryName;
    public int count;
    public String picPath;
}
