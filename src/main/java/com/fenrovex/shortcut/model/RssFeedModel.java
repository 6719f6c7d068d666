/*
 * Immutable RSS item. The four-argument constructor sets title, link, description and image. The
 * six-argument constructor delegates to it, then sets author and pubDate. Those two default to "",
 * but the first four have no default, so a null argument stays null.
 */
package com.fenrovex.shortcut.model;

/**
 * Satu item RSS feed.
 */
public class RssFeedModel {
    private String title;
    private String link;
    private String description;
    private String image;
    private String author = "";
    private String pubDate = "";

    public RssFeedModel(String title, String link, String description, String image) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.image = image;
    }

    public RssFeedModel(String title, String link, String description, String image, String author, String pubDate) {
        this(title, link, description, image);
        this.author = author;
        this.pubDate = pubDate;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getAuthor() {
        return author;
    }

    public String getPubDate() {
        return pubDate;
    }
}
