/*
 * Connects LoginActivity to its layout. The constructor looks up each view by id, casts it to the
 * field's type and assigns it straight into the activity, then wires click listeners that call the
 * activity's handler methods. The one-argument constructor searches from the window's decor view.
 * A required lookup throws when its id is missing from the layout, and the quoted text names the
 * field or method involved. unbind clears the activity's fields and the listeners, and it may run
 * only once.
 */
package com.melroto.tikball.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melroto.tikball.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Views kept only so that unbind can detach their listeners.
   */
  private View tvCodeBtnView;
  private View btnLoginView;
  private View tvArgumentView;
  private View ivCheckView;
  private View tvYinsiView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvCodeBtn, "field 'tvCodeBtn' and method 'getCode'");
    target.tvCodeBtn = Utils.castView(view, R.id.tvCodeBtn, "field 'tvCodeBtn'", TextView.class);
    tvCodeBtnView = view;
    // DebouncingOnClickListener collapses rapid repeat taps, so a quick double tap reaches getCode
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvArgument, "field 'tvArgument' and method 'openArgument'");
    target.tvArgument = Utils.castView(view, R.id.tvArgument, "field 'tvArgument'", TextView.class);
    tvArgumentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openArgument();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCheck, "field 'ivCheck' and method 'clickCheck'");
    target.ivCheck = Utils.castView(view, R.id.ivCheck, "field 'ivCheck'", ImageView.class);
    ivCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCheck();
      }
    });
    // tvLoginPwd is bound as a field only and gets no click listener.
    target.tvLoginPwd = Utils.findRequiredViewAsType(source, R.id.tvLoginPwd, "field 'tvLoginPwd'", TextView.class);
    // tvYinsi is bound for its click only; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tvYinsi, "method 'openYinsi'");
    tvYinsiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openYinsi();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etCode = null;
    target.tvCodeBtn = null;
    target.btnLogin = null;
    target.tvArgument = null;
    target.ivCheck = null;
    target.tvLoginPwd = null;

    // Listeners are removed through the kept views, because the activity fields are already null
    // by this point.
    tvCodeBtnView.setOnClickListener(null);
    tvCodeBtnView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    tvArgumentView.setOnClickListener(null);
    tvArgumentView = null;
    ivCheckView.setOnClickListener(null);
    ivCheckView = null;
    tvYinsiView.setOnClickListener(null);
    tvYinsiView = null;
  }
}
