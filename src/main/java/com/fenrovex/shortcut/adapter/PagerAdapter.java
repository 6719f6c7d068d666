/*
 * Turns each TabLayoutModel in the list into one ViewPager page, choosing the fragment class from
 * the model's type and passing getUrl() and getJudul() to it as arguments. FragmentPagerAdapter
 * calls getItem only when its FragmentManager has no fragment for that position yet, so getItem
 * builds each page's fragment only once.
 */
package com.fenrovex.shortcut.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.fenrovex.shortcut.fragment.ListKategori;
import com.fenrovex.shortcut.fragment.ListNews;
import com.fenrovex.shortcut.fragment.ListRssFeed;
import com.fenrovex.shortcut.model.TabLayoutModel;

import java.util.ArrayList;

public class PagerAdapter extends FragmentPagerAdapter {

    private ArrayList<TabLayoutModel> tabLayoutModelArrayList;

    public PagerAdapter(FragmentManager fm, ArrayList<TabLayoutModel> data) {
        super(fm);

        this.tabLayoutModelArrayList = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null; one page is made per entry.
        return tabLayoutModelArrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabLayoutModel data = tabLayoutModelArrayList.get(position);
        Fragment itemFragment = null;
        // Every known type gets "url" and "tag"; "news" and "rssfeed" also get "channel", set to
        // the same value as "tag".
        Bundle output = new Bundle();
        // getType() must be non-null for the string switch. An unknown type is logged and gets an
        // empty page.
        switch (data.getType()) {
            case "kategori":
                itemFragment = new ListKategori();
                output.putString("url", data.getUrl());
                output.putString("tag", data.getJudul());
                break;
            case "news":
                itemFragment = new ListNews();
                output.putString("url", data.getUrl());
                output.putString("tag", data.getJudul());
                output.putString("channel", data.getJudul());
                break;
            case "rssfeed":
                itemFragment = new ListRssFeed();
                output.putString("url", data.getUrl());
                output.putString("tag", data.getJudul());
                output.putString("channel", data.getJudul());
                break;
            default:
                Log.e("Fragment getItem", "" + data.getType());
                // Returns early with a bare Fragment, so setArguments below is skipped and the
                // page has no arguments.
                return new Fragment();
        }
        itemFragment.setArguments(output);
        return itemFragment;
    }

}
