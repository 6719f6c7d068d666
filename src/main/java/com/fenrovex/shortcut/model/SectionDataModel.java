/*
 * One section of the category list: a header title, a mode string, a type string and the
 * ShortcutModel items it holds. headerTitle starts as null, the other two strings as "", and the
 * item list as an empty ArrayList.
 */
package com.fenrovex.shortcut.model;

import java.util.ArrayList;

/**
 * Satu section di list kategori: judul, mode tampilan (KATEGORI, HORIZONTAL atau grid) dan
 * shortcut di dalamnya.
 */
public class SectionDataModel {
    private String headerTitle;
    private String mode_VH = "";
    private String type = "";
    private ArrayList<ShortcutModel> allItemsInSection = new ArrayList<>();

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getMode_VH() {
        return mode_VH;
    }

    public void setMode_VH(String mode_VH) {
        this.mode_VH = mode_VH;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live list, so adding to it changes the section. The setter replaces the list
     * reference itself.
     */
    public ArrayList<ShortcutModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<ShortcutModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
