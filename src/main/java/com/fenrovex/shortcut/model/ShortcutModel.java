/*
 * Describes one web shortcut. Every field except favorite is fixed by a constructor, and only
 * favorite can change later. The five-argument constructor leaves favorite at "0"; the
 * six-argument one sets it after delegating. logo_scale_type is kept as a raw int with no range
 * check here.
 */
package com.fenrovex.shortcut.model;

/**
 * Satu shortcut web: judul, logo, url, cara logo di-scale, tag dan tanda favorit ("1" favorit).
 */
public class ShortcutModel {
    private String judul;
    private String logo;
    private String url;
    private int logo_scale_type;
    private String tag;
    private String favorite = "0";

    public ShortcutModel(String judul, String logo, String url, int logo_scale_type, String tag) {
        this.judul = judul;
        this.logo = logo;
        this.url = url;
        this.logo_scale_type = logo_scale_type;
        this.tag = tag;
    }

    public ShortcutModel(String judul, String logo, String url, int logo_scale_type, String tag, String favorite) {
        this(judul, logo, url, logo_scale_type, tag);
        this.favorite = favorite;
    }

    public String getJudul() {
        return judul;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public int getLogo_scale_type() {
        return logo_scale_type;
    }

    public String getTag() {
        return tag;
    }

    public String getFavorite() {
        return favorite;
    }

    /**
     * Stores the given value as is; nothing here limits it to "0" or "1".
     */
    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
}
