/*
 * Wires MineFragment to its inflated layout: three view fields are assigned, and six views get
 * click listeners. rivHead and llUserInfo both call clickUserInfo, llLogout calls clickLogout,
 * llLike calls clickLikeItem, and llYhxy and llYszc both call commonClick with the tapped view.
 * Each clickable view is also kept in a field here so unbind can detach its listener. unbind
 * clears the fragment's fields and every listener, and may run only once per binding.
 */
package com.melroto.tikball.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melroto.tikball.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View rivHeadView;
  private View llLogoutView;
  private View llUserInfoView;
  private View llLikeView;
  private View llYhxyView;
  private View llYszcView;

  /**
   * findRequiredView throws if an id is absent from source; the description string names the field
   * or method in that error.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // rivHead is both a field and a click target, so one lookup serves the cast and the listener.
    view = Utils.findRequiredView(source, R.id.rivHead, "field 'rivHead' and method 'clickUserInfo'");
    target.rivHead = Utils.castView(view, R.id.rivHead, "field 'rivHead'", ImageView.class);
    rivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserInfo();
      }
    });
    // tvNickName has no click binding, so a typed lookup is enough and no view field is kept.
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llLogout, "field 'llLogout' and method 'clickLogout'");
    target.llLogout = Utils.castView(view, R.id.llLogout, "field 'llLogout'", LinearLayout.class);
    llLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.llUserInfo, "method 'clickUserInfo'");
    llUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.llLike, "method 'clickLikeItem'");
    llLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLikeItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.llYhxy, "method 'commonClick'");
    llYhxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the view lets commonClick switch on its id to tell the agreement row from the
        // privacy row.
        target.commonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llYszc, "method 'commonClick'");
    llYszcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivHead = null;
    target.tvNickName = null;
    target.llLogout = null;

    // Clearing listeners drops the views' references to the fragment after teardown.
    rivHeadView.setOnClickListener(null);
    rivHeadView = null;
    llLogoutView.setOnClickListener(null);
    llLogoutView = null;
    llUserInfoView.setOnClickListener(null);
    llUserInfoView = null;
    llLikeView.setOnClickListener(null);
    llLikeView = null;
    llYhxyView.setOnClickListener(null);
    llYhxyView = null;
    llYszcView.setOnClickListener(null);
    llYszcView = null;
  }
}
