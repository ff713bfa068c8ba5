/*
 * Lets a user invite friends by sharing an activation link that carries their own code, either
 * through social platforms via ShareSDK or by SMS. onCreate picks the share text: a generic one
 * when no user is signed in, otherwise one built around the user's kornet code, which is also
 * shown on screen. Platform buttons call share, which fills the ShareSDK parameters and reports
 * the outcome through toasts. The SMS button first asks the server for a short link and stores it
 * in shortUrl, then signals the handler, which opens the SMS composer.
 */
package com.fenlera.iol8te.te.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.annotation.JUIView;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.result.ShortUrlResult;
import com.fenlera.iol8te.te.ui.BaseActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 推荐好友activity
 */

public class InviteFriendsActivity extends BaseActivity {
	/**
	 * Message text used by both the platform shares and the SMS body; it is set in onCreate and
	 * stays empty until then.
	 */
	private String shareConten = "";

	@JUIView(id = R.id.titlebar_title_tv)
	private TextView mTvTitle;

	@JUIView(id = R.id.titlebar_left_btn, onClickListener = true)
	private ImageView mIbtBack;

	// 分享
	@JUIView(id = R.id.invite_share_weixinfriend, onClickListener = true)
	private Button weixinfriend;

	@JUIView(id = R.id.invite_share_qqfriend, onClickListener = true)
	private Button qqfriend;

	@JUIView(id = R.id.invite_share_weixin, onClickListener = true)
	private ImageButton weixin;

	@JUIView(id = R.id.invite_share_duanxin, onClickListener = true)
	private Button duanxin;

	@JUIView(id = R.id.invite_sshare_weibo, onClickListener = true)
	private ImageButton weibo;

	@JUIView(id = R.id.invite_share_qq, onClickListener = true)
	private ImageButton qq;

	@JUIView(id = R.id.invite_codeLayout)
	private LinearLayout codeLayout;

	@JUIView(id = R.id.invite_code)
	private TextView code;

	/**
	 * Created while the activity is constructed, so it runs on the main thread, and the SMS screen
	 * is opened there even though a network callback triggers it. The value 16 is both the message
	 * code sent after a short link arrives and the request code passed to startActivityForResult.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 16) {
				Uri smsToUri = Uri.parse("smsto:");
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				// With shareConten "A" and shortUrl "B" the body is "A B"; shortUrl is the value
				// the short-link response stored just before sending this message.
				sendIntent.putExtra("sms_body", shareConten + " " + shortUrl);
				startActivityForResult(sendIntent, 16);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitefriends_activity);
		mTvTitle.setText(R.string.invite_friends);
		// With no signed-in user, the code row is hidden and the text carries no personal code.
		if (null == PApplication.application.mUserBean) {
			codeLayout.setVisibility(View.GONE);
			shareConten = getString(R.string.share_content);
		} else {
			// 激活码
			code.setText(PApplication.application.mUserBean.kornet + "");
			// 邀请好友参数设置
			shareConten = getString(R.string.use_my_code) + PApplication.application.mUserBean.kornet + getString(R.string.use_my_code_two);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	/**
	 * State used only by the SMS path: kornet keeps its placeholder unless a user bean exists when
	 * the SMS button is pressed, and shortUrl holds the last short link the server returned.
	 */
	String kornet = "OOOOO";
	String shortUrl = "";

	/**
	 * 分享
	 * 
	 * @param platform
	 */
	private void share(String platform) {
		DialogUtils.createLogoProgress(this, "");
		DialogUtils.mProgressDialog.setCancelable(true);
		// This local shadows the field, so platform shares never read or change the field kornet;
		// the placeholder is used only when no user is signed in.
		String kornet = "OOOOO";
		if (null != PApplication.application.mUserBean) {
			kornet = PApplication.application.mUserBean.kornet;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(this.getString(R.string.use_my_code_one));
		// The title link, the text and the page url all use the activation address with the code
		// appended directly, with no separator added here.
		sp.setTitleUrl(Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GOTOACTIVATE) + kornet); // 标题的超链接
		sp.setText(shareConten + " " + Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GOTOACTIVATE) + kornet);
		sp.setImageUrl(Conf.Constant.ShareIconUrl);
		sp.setUrl(Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GOTOACTIVATE) + kornet);
		sp.setShareType(4);
		Platform plat = ShareSDK.getPlatform(platform);
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				// Each callback posts its toast and dialog dismissal through runOnUiThread, so
				// they run on the UI thread whichever thread the SDK reports from.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JToastUtils.showShort(InviteFriendsActivity.this, R.string.invite_success);
						DialogUtils.dismiss(InviteFriendsActivity.this);
					}
				});
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				throwable.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JToastUtils.showShort(InviteFriendsActivity.this, R.string.please_install_app);
						DialogUtils.dismiss(InviteFriendsActivity.this);
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int i) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JToastUtils.showShort(InviteFriendsActivity.this, R.string.cancel_invite);
						DialogUtils.dismiss(InviteFriendsActivity.this);
					}
				});
			}
		});
		plat.share(sp);
		DialogUtils.dismiss(InviteFriendsActivity.this);
	}

	/**
	 * 回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result shows the toast without checking the request code; 16 is the only
		// request code this class starts.
		if (resultCode == RESULT_CANCELED) {
			// 取消了短信的发送
			JToastUtils.showShort(this, "分享已取消");
		}
	}

	@Override
	public void viewOnClickListener(View v) {
		super.viewOnClickListener(v);
		switch (v.getId()) {
			case R.id.titlebar_left_btn:
				this.finish();
				break;
			// 短信邀请好友
			case R.id.invite_share_duanxin:
				if (null != PApplication.application.mUserBean) {
					kornet = PApplication.application.mUserBean.kornet;
				}
				Map<String, Object> param = HttpCore.getDefaultParam(this);
				param.put("longUrl", Conf.Url.GetUrLPath(Conf.Url.HTTPURL_GOTOACTIVATE) + kornet);
				// Turns the parameter map into a query string by rewriting its toString form, so a
				// map printing as {a=1, b=2} becomes a=1&b=2, which is then appended after ? to
				// the short-url endpoint.
				String url = param.toString();
				String url_ = url.toString().replace(",", "&").replace("{", "").replace("}", "").replace(" ", "");
				String strUTF8 = Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SHORTURL) + "?" + url_;
				DialogUtils.createLogoProgress(InviteFriendsActivity.this, "");
				JCall.JsonResultRequest(0, strUTF8, "", ShortUrlResult.class, new Response.Listener<ShortUrlResult>() {
					@Override
					public void onResponse(ShortUrlResult result) {
						DialogUtils.dismiss(InviteFriendsActivity.this);
						// Only a result of "1" (case ignored) with a non-null short link moves on
						// to the SMS screen; any other reply just closes the progress dialog.
						if ("1".equalsIgnoreCase(result.result)) {
							if (null != result.data && null != result.data.shortUrl) {
								shortUrl = result.data.shortUrl;
								handler.sendEmptyMessage(16);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Logs the error, plus the raw response body when there is one, then
						// always closes the progress dialog so the screen is not left waiting.
						Log.e("LOGIN - ERROR", volleyError.getMessage(), volleyError);
						// 无网络或超时时没有响应体
						if (null != volleyError.networkResponse && null != volleyError.networkResponse.data) {
							byte[] htmlBodyBytes = volleyError.networkResponse.data;
							Log.e("LOGIN - ERROR", new String(htmlBodyBytes), volleyError);
						}
						DialogUtils.dismiss(InviteFriendsActivity.this);
					}
				});
				break;
			// 微信好友
			case R.id.invite_share_weixinfriend:
				// Each social button passes its ShareSDK platform name to share; the buttons
				// differ only in that name.
				share(Wechat.NAME);
				break;
			// qq好友
			case R.id.invite_share_qqfriend:
				share(QQ.NAME);
				break;
			// 微信朋友圈
			case R.id.invite_share_weixin:
				share(WechatMoments.NAME);
				break;
			// 微博
			case R.id.invite_sshare_weibo:
				share(SinaWeibo.NAME);
				break;
			// QQ空间
			case R.id.invite_share_qq:
				share(QZone.NAME);
				break;
			default:
				break;
		}
	}
}
