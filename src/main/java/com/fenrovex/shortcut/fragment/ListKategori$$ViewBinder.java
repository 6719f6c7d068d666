/*
 * Binds the fragment's RecyclerView and sub-page TabLayout from its inflated layout by id, and
 * clears both fields on unbind.
 */
package com.fenrovex.shortcut.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.fenrovex.shortcut.R;

public class ListKategori$$ViewBinder<T extends com.fenrovex.shortcut.fragment.ListKategori> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, naming the quoted field in
    // the message, and castView then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.recycler_fragment, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_fragment, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tab_layout_sub, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout_sub, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tabLayout = null;
  }
}
