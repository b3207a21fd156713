/*
 * Holds plain data for one video row. It is Serializable so a list of these can travel in an
 * Intent bundle, and its playing flag picks the title color.
 */
package com.eltarel.adapters;

import java.io.Serializable;

public class VideoItem implements Serializable{
    public static final String ID = "id_video";
    public static final String TITLE = "title";
    public static final String THUMBNAIL = "thumbnail";

    public String title;
    public String id;
    public String thumbnailUrl;
    public String channelName;
    public int duration;
    /**
     * Index passed to changeItem and put in the bundle under Constants.POSITION.
     */
    public int position;
    /**
     * changeItem in VideoAdapter sets this on the new current item and clears it on the old one.
     */
    public boolean playing = false;

    public VideoItem() {
    }

    public VideoItem(String title, String thumbnailUrl) {
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
    }
}
