/*
 * Holds one tab's title, page type and data URL, as built in MainActivity.onCreate. The
 * four-argument constructor also sets tag, which defaults to "" and has no getter here.
 */
package com.fenrovex.shortcut.model;

/**
 * Satu tab: judul, tipe halaman, alamat data dan tag.
 */
public class TabLayoutModel {
    private String judul;
    private String type;
    private String url;
    private String tag = "";

    public TabLayoutModel(String judul, String type, String url) {
        this.judul = judul;
        this.type = type;
        this.url = url;
    }

    public TabLayoutModel(String judul, String type, String url, String tag) {
        this(judul, type, url);
        this.tag = tag;
    }

    public String getJudul() {
        return judul;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
