/*
 * Binds the fragment's recyclerView field to the view with id recycler_fragment found in the given
 * source, and sets that field back to null on unbind.
 */
package com.fenrovex.shortcut.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.fenrovex.shortcut.R;

public class RssFeedSingle$$ViewBinder<T extends RssFeedSingle> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, so a layout without recycler_fragment fails here.
    view = finder.findRequiredView(source, R.id.recycler_fragment, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_fragment, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
