/*
 * Supplies a ViewPager with one fragment per tab description in a list of TabLayoutModel entries.
 * getItem turns an entry's type into a ListRssFeed, ListNews or ListKategori fragment, and
 * getPageTitle reads the same entry's title. instantiateItem and destroyItem keep a
 * position-to-fragment map in step with the pager, so getRegisteredFragment returns whichever
 * fragment is live at a position.
 */
package com.fenrovex.shortcut.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenrovex.shortcut.fragment.ListKategori;
import com.fenrovex.shortcut.fragment.ListNews;
import com.fenrovex.shortcut.fragment.ListRssFeed;
import com.fenrovex.shortcut.model.TabLayoutModel;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {


    private final Resources resources;
    private ArrayList<TabLayoutModel> tabLayoutModelArrayList;

    /**
     * Holds only the fragments the pager has instantiated: entries are added in instantiateItem
     * and dropped in destroyItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public ViewPagerAdapter(Resources resources, FragmentManager fm, ArrayList<TabLayoutModel> tabLayoutModelArrayList) {
        super(fm);
        this.resources = resources;
        this.tabLayoutModelArrayList = tabLayoutModelArrayList;
    }

    /**
     * The tab's type picks the fragment class, and each one gets the tab's "url" argument.
     * Each also passes the tab's title as "tag". Any other type returns null.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;

        Log.e("PagerAdapter|getItem","-"+position );
        TabLayoutModel tabLayoutModel =tabLayoutModelArrayList.get(position);
        Bundle bundle=new Bundle();
        // A switch on a String calls equals on the value, so a null type throws
        // NullPointerException and never reaches default.
        switch (tabLayoutModel.getType()){
            case "rssfeed":
                fragment=new ListRssFeed();
                bundle.putString("url",tabLayoutModel.getUrl());
                bundle.putString("tag",tabLayoutModel.getJudul());
                fragment.setArguments(bundle);
                break;
            case "news":
                fragment=new ListNews();
                bundle.putString("url",tabLayoutModel.getUrl());
                bundle.putString("tag",tabLayoutModel.getJudul());
                fragment.setArguments(bundle);
                break;
            case "kategori":
                fragment=new ListKategori();
                bundle.putString("url",tabLayoutModel.getUrl());
                bundle.putString("tag",tabLayoutModel.getJudul());
                fragment.setArguments(bundle);
                break;

            default:
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabLayoutModelArrayList.get(position).getJudul();
    }

    @Override
    public int getCount() {
        // The page count is fixed at three, so getItem and getPageTitle read list indices 0 to 2,
        // and the list must hold at least three entries.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the FragmentManager already holds, without calling getItem,
        // so recording the result here covers both new and restored fragments.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that is not currently instantiated, such as a page the pager has
     * destroyed.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
