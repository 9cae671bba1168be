/*
 * Binds the activity's container view to its FrameLayout field, searching from the window's decor
 * view unless another root view is passed in. It clears that field again on unbind, and only one
 * unbind is allowed.
 */
package com.melroto.tikball.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melroto.tikball.R;

public class DefWebActivity_ViewBinding implements Unbinder {
  private DefWebActivity target;

  public DefWebActivity_ViewBinding(DefWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DefWebActivity_ViewBinding(DefWebActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    DefWebActivity target = this.target;
    // Nulling target before clearing fields makes a second unbind throw instead of silently
    // clearing the same fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
