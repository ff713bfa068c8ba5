/*
 * Binds LoginActivity's eighteen view fields from seventeen layout ids and returns an Unbinder
 * that nulls them all through reset. bind looks each id up in source, casts it to the field type
 * and stores it on target. The account and password inputs, the login_ll container, the three
 * social icons and the title-bar back icon get debouncing listeners that call target.onClick with
 * the clicked view. Every other bound view, including the login and register ripples, gets no
 * listener from this class.
 */
package com.brarilin.te.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.framework.widget.ClearEditText;
import com.brarilin.framework.widget.RippleView;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T>
{
  /**
   * Lookups run in order, and a missing id throws at that point, leaving fields assigned earlier
   * already set on target.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source)
  {
    // The account input both fills a field and forwards its clicks to onClick.
    View view = finder.findRequiredView(source, R.id.login_et_account, "field 'loginEtAccount' and method 'onClick'");
    target.loginEtAccount = ((ClearEditText)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.login_et_password, "field 'loginEtPassword' and method 'onClick'");
    target.loginEtPassword = ((EditText)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    // login_ll is bound as a clickable container, and its taps reach the same onClick.
    view = finder.findRequiredView(source, R.id.login_ll, "field 'loginLl' and method 'onClick'");
    target.loginLl = ((LinearLayout)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    // Looked up and cast in one step, with no listener attached here.
    target.loginBtLogin = ((RippleView)finder.findRequiredView(source, R.id.login_bt_login, "field 'loginBtLogin'"));
    // One view fills two fields, so both must be declared as RippleView, and reset clears both.
    view = finder.findRequiredView(source, R.id.login_rv_findpassword, "field 'loginTvFindpassword' and field 'loginRvFindpassword'");
    target.loginTvFindpassword = ((RippleView)view);
    target.loginRvFindpassword = ((RippleView)view);
    target.loginBtRegist = ((RippleView)finder.findRequiredView(source, R.id.login_bt_regist, "field 'loginBtRegist'"));
    // The Weixin, Weibo and QQ icons forward clicks; their ripple wrappers, bound further down, do
    // not.
    view = finder.findRequiredView(source, R.id.login_iv_weixin, "field 'loginIvWeixin' and method 'onClick'");
    target.loginIvWeixin = ((ImageView)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.login_iv_weibo, "field 'loginIvWeibo' and method 'onClick'");
    target.loginIvWeibo = ((ImageView)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.login_iv_qq, "field 'loginIvQq' and method 'onClick'");
    target.loginIvQq = ((ImageView)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    // Shared title-bar back icon, routed to onClick like the login controls.
    view = finder.findRequiredView(source, R.id.common_title_bar_back, "field 'commonTitleBarBack' and method 'onClick'");
    target.commonTitleBarBack = ((ImageView)view);
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onClick(clickedView);
      }
    });
    // The ripple around the back icon is only stored, with no listener.
    target.commonTitleBarBackRl = ((RippleView)finder.findRequiredView(source, R.id.common_title_bar_back_rl, "field 'commonTitleBarBackRl'"));
    view = finder.findRequiredView(source, R.id.common_title_bar_title, "field 'commonTitleBarTitle'");
    target.commonTitleBarTitle = ((TextView)view);
    view = finder.findRequiredView(source, R.id.login_rv_weixin, "field 'loginRvWeixin'");
    target.loginRvWeixin = ((RippleView)view);
    view = finder.findRequiredView(source, R.id.login_rv_weibo, "field 'loginRvWeibo'");
    target.loginRvWeibo = ((RippleView)view);
    view = finder.findRequiredView(source, R.id.login_rv_qq, "field 'loginRvQq'");
    target.loginRvQq = ((RippleView)view);
    // Facebook and Twitter have ripple fields only, with no icon field or click routing.
    view = finder.findRequiredView(source, R.id.login_rv_facebook, "field 'loginRvFacebook'");
    target.loginRvFacebook = ((RippleView)view);
    view = finder.findRequiredView(source, R.id.login_rv_Twitter, "field 'loginRvTwitter'");
    target.loginRvTwitter = ((RippleView)view);
    // The returned Unbinder holds target, and unbinding calls reset on it.
    return new Unbinder()
    {
      @Override
      public void unbind()
      {
        reset(target);
      }
    };
  }
  
  /**
   * Nulls all eighteen fields, so any later read of them in LoginActivity gets null.
   */
  public static void reset(LoginActivity target)
  {
    target.loginEtAccount = null;
    target.loginEtPassword = null;
    target.loginLl = null;
    target.loginBtLogin = null;
    target.loginTvFindpassword = null;
    target.loginRvFindpassword = null;
    target.loginBtRegist = null;
    target.loginIvWeixin = null;
    target.loginIvWeibo = null;
    target.loginIvQq = null;
    target.commonTitleBarBack = null;
    target.commonTitleBarBackRl = null;
    target.commonTitleBarTitle = null;
    target.loginRvWeixin = null;
    target.loginRvWeibo = null;
    target.loginRvQq = null;
    target.loginRvFacebook = null;
    target.loginRvTwitter = null;
  }
}
