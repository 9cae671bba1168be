/*
 * Binds the rvContent field of a DouyinFragment to the R.id.rvContent RecyclerView found in the
 * source view, and unbind clears both that field and the stored target.
 */
package com.melroto.tikball.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melroto.tikball.R;

public class DouyinFragment_ViewBinding implements Unbinder {
  private DouyinFragment target;

  public DouyinFragment_ViewBinding(DouyinFragment target, View source) {
    this.target = target;

    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DouyinFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
  }
}
