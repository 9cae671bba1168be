/*
 * Binds the pager's RecyclerView to the activity's rvContent field, looking it up from the
 * window's decor view unless another root is passed in. It nulls the field on unbind, and a second
 * unbind throws.
 */
package com.melroto.tikball.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melroto.tikball.R;

public class DyLikeListActivity_ViewBinding implements Unbinder {
  private DyLikeListActivity target;

  public DyLikeListActivity_ViewBinding(DyLikeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DyLikeListActivity_ViewBinding(DyLikeListActivity target, View source) {
    this.target = target;

    // The required lookup fails if the layout has no view with this id or the view is not a
    // RecyclerView.
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DyLikeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
