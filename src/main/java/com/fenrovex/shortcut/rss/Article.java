/*
 * Mutable holder for one parsed RSS item. Parser creates one at each item start tag and fills
 * title, link, description, image and pubDate through setters. All five fields start as "", so a
 * tag missing from the feed leaves that field empty rather than null.
 */
package com.fenrovex.shortcut.rss;

/**
 * Satu item dari RSS feed.
 */
public class Article {
    private String title = "";
    private String link = "";
    private String description = "";
    private String image = "";
    private String pubDate = "";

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

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
