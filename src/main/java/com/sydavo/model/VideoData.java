package com.sydavo.model;

import java.io.Serializable;

/**
 * One video of the host's JSON array. Gson fills it by these field names, and the screens hand it
 * on as the "videoData" extra.
 */
public class VideoData implements Serializable {

    public String videoId;
    public String name;
    public String description;
    public String duration;
    public long timeStamp;
    public boolean isFavourite;
}
