/*
 * Fills VideoPlayerActivity's two view fields: bind looks up R.id.videoview and R.id.img_menu as
 * required views and casts them to the field types, and unbind sets both fields back to null.
 */
package com.fenrovex.shortcut;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;

public class VideoPlayerActivity$$ViewBinder<T extends VideoPlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.videoview, "field 'videoLayout'");
    target.videoLayout = finder.castView(view, R.id.videoview, "field 'videoLayout'");
    view = finder.findRequiredView(source, R.id.img_menu, "field 'img_menu'");
    target.img_menu = finder.castView(view, R.id.img_menu, "field 'img_menu'");
  }

  @Override public void unbind(T target) {
    target.videoLayout = null;
    target.img_menu = null;
  }
}
