/*
 * Carries one news or video entry as twelve strings, filled through setters and read through
 * getters. Every field starts as "", so an unset field reads as empty, while a setter given null
 * stores null. channel and web_url have setters but no getters, so nothing in this class returns
 * them. Because every setter stores its argument unchanged, the values read back are exactly what
 * the code that parses the server's news data put in, with no trimming or checks here.
 */
package com.fenrovex.shortcut.model;

/**
 * Satu berita (atau video) dari server; semua field kosong bila tidak ada.
 */
public class NewsModel {
    private String id = "";
    private String pubdate = "";
    private String title = "";
    private String link = "";
    private String description = "";
    private String image = "";
    private String video = "";
    private String video_tag = "";
    private String channel = "";
    private String web_title = "";
    private String web_url = "";
    private String tag = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_tag() {
        return video_tag;
    }

    public void setVideo_tag(String video_tag) {
        this.video_tag = video_tag;
    }

    /**
     * Stored only; this class offers no getter for channel.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getWeb_title() {
        return web_title;
    }

    public void setWeb_title(String web_title) {
        this.web_title = web_title;
    }

    /**
     * Stored only; this class offers no getter for web_url.
     */
    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
