package com.vd.mediaz.bean;

/**
 * A picked or shared picture (type 0) or video (type 1). A picture's path is its cover; a video
 * has a cover picture and its own path.
 */
public class MediaBean {
    private String cover;
    private final int type;
    private String videoPath;

    public MediaBean(String cover, int type) {
        this(cover, type, null);
    }

    public MediaBean(String cover, int type, String videoPath) {
        this.cover = cover;
        this.type = type;
        this.videoPath = videoPath;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getType() {
        return type;
    }

    public boolean isPicture() {
        return type == 0;
    }

    public boolean isVideo() {
        return type == 1;
    }
}
