package com.tallavex.blch.set;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.view.HeadImageView;

/**
 * Assigns UserInfoActivity's bound views and sends the clicks of its head image, background,
 * sign-in icon and the rows to onClick; unbind clears them.
 */
public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  protected T target;

  private View userinfoHeadimageView;

  private View userinfo_headbackgroundView;

  private View userinfoSignView;

  private View lluserinfoMypointsView;

  private View lluserinfoSigndetailsView;

  private View lluserinfoMymessageView;

  private View lluserinfoAcesspointsView;

  private View lluserinfoPhonenumView;

  private View lluserinfoUsersettingView;

  public UserInfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.userinfo_headimage, "field 'userinfoHeadimage' and method 'onClick'");
    target.userinfoHeadimage = finder.castView(view, R.id.userinfo_headimage, "field 'userinfoHeadimage'", HeadImageView.class);
    userinfoHeadimageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.userinfo_headbackground, "field 'userinfo_headbackground' and method 'onClick'");
    target.userinfo_headbackground = finder.castView(view, R.id.userinfo_headbackground, "field 'userinfo_headbackground'", ImageView.class);
    userinfo_headbackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userinfoNickname = finder.findRequiredViewAsType(source, R.id.userinfo_nickname, "field 'userinfoNickname'", TextView.class);
    target.userinfoAnim = finder.findRequiredViewAsType(source, R.id.userinfo_anim, "field 'userinfoAnim'", TextView.class);
    view = finder.findRequiredView(source, R.id.userinfo_sign, "field 'userinfoSign' and method 'onClick'");
    target.userinfoSign = finder.castView(view, R.id.userinfo_sign, "field 'userinfoSign'", ImageView.class);
    userinfoSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lluserinfo_mypoints, "field 'lluserinfoMypoints' and method 'onClick'");
    target.lluserinfoMypoints = finder.castView(view, R.id.lluserinfo_mypoints, "field 'lluserinfoMypoints'", LinearLayout.class);
    lluserinfoMypointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lluserinfo_signdetails, "field 'lluserinfoSigndetails' and method 'onClick'");
    target.lluserinfoSigndetails = finder.castView(view, R.id.lluserinfo_signdetails, "field 'lluserinfoSigndetails'", LinearLayout.class);
    lluserinfoSigndetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lluserinfo_mymessage, "field 'lluserinfoMymessage' and method 'onClick'");
    target.lluserinfoMymessage = finder.castView(view, R.id.lluserinfo_mymessage, "field 'lluserinfoMymessage'", LinearLayout.class);
    lluserinfoMymessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lluserinfo_acesspoints, "field 'lluserinfoAcesspoints' and method 'onClick'");
    target.lluserinfoAcesspoints = finder.castView(view, R.id.lluserinfo_acesspoints, "field 'lluserinfoAcesspoints'", LinearLayout.class);
    lluserinfoAcesspointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lluserinfo_phonenum, "field 'lluserinfoPhonenum' and method 'onClick'");
    target.lluserinfoPhonenum = finder.castView(view, R.id.lluserinfo_phonenum, "field 'lluserinfoPhonenum'", LinearLayout.class);
    lluserinfoPhonenumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lluserinfo_usersetting, "field 'lluserinfoUsersetting' and method 'onClick'");
    target.lluserinfoUsersetting = finder.castView(view, R.id.lluserinfo_usersetting, "field 'lluserinfoUsersetting'", LinearLayout.class);
    lluserinfoUsersettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.framNotice = finder.findRequiredViewAsType(source, R.id.fram_notice, "field 'framNotice'", FrameLayout.class);
    target.tvNotice = finder.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userinfoHeadimage = null;
    target.userinfo_headbackground = null;
    target.userinfoNickname = null;
    target.userinfoAnim = null;
    target.userinfoSign = null;
    target.lluserinfoMypoints = null;
    target.lluserinfoSigndetails = null;
    target.lluserinfoMymessage = null;
    target.lluserinfoAcesspoints = null;
    target.lluserinfoPhonenum = null;
    target.lluserinfoUsersetting = null;
    target.framNotice = null;
    target.tvNotice = null;

    userinfoHeadimageView.setOnClickListener(null);
    userinfoHeadimageView = null;
    userinfo_headbackgroundView.setOnClickListener(null);
    userinfo_headbackgroundView = null;
    userinfoSignView.setOnClickListener(null);
    userinfoSignView = null;
    lluserinfoMypointsView.setOnClickListener(null);
    lluserinfoMypointsView = null;
    lluserinfoSigndetailsView.setOnClickListener(null);
    lluserinfoSigndetailsView = null;
    lluserinfoMymessageView.setOnClickListener(null);
    lluserinfoMymessageView = null;
    lluserinfoAcesspointsView.setOnClickListener(null);
    lluserinfoAcesspointsView = null;
    lluserinfoPhonenumView.setOnClickListener(null);
    lluserinfoPhonenumView = null;
    lluserinfoUsersettingView.setOnClickListener(null);
    lluserinfoUsersettingView = null;

    this.target = null;
  }
}
