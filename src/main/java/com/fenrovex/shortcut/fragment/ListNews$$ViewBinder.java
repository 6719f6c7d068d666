/*
 * Copies the two views ListNews needs out of its inflated layout: bind finds each id as a required
 * view, failing when the layout lacks it, and casts it into im_progress and tabLayout; unbind sets
 * both fields back to null.
 */
package com.fenrovex.shortcut.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.fenrovex.shortcut.R;

public class ListNews$$ViewBinder<T extends ListNews> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.im_progress, "field 'im_progress'");
    target.im_progress = finder.castView(view, R.id.im_progress, "field 'im_progress'");
    view = finder.findRequiredView(source, R.id.tab_layout_sub, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout_sub, "field 'tabLayout'");
  }

  @Override public void unbind(T target) {
    target.im_progress = null;
    target.tabLayout = null;
  }
}
