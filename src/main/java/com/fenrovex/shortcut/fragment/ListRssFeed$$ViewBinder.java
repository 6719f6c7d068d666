/*
 * Looks up the recycler_fragment view as a required view, failing when the layout lacks it, and
 * casts it into ListRssFeed's recyclerView field; unbind sets that field back to null.
 */
package com.fenrovex.shortcut.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.fenrovex.shortcut.R;

public class ListRssFeed$$ViewBinder<T extends ListRssFeed> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_fragment, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_fragment, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
