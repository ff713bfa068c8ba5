/*
 * Shows a chat-like list of photo questions and their replies, and handles the actions a user can
 * take on each row. getView fills a recycled row from the PhotoQuestionBean at that position. A
 * type "1" row shows the photo question with its upload, feedback and read state. A type "2" row
 * shows a reply with its avatar. Long presses open showDialog3, a menu above the row for copy,
 * comment, collect, share and delete; those actions call delect, sharedDoneRequest or back into
 * MainActivity. The free badge opens a full-screen web page in a PopupWindow that is built once
 * and reused; its page can call the adapter's JavaScript-bridge methods, which close it through
 * mHandler.
 */
package com.fenlera.iol8te.te.ui.main.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JBitmapUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.jsoft.jfk.utils.JTokenUtils;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.Conf.Url;
import com.fenlera.iol8te.te.Conf.VersionType;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.PhotoQuestionBean;
import com.fenlera.iol8te.te.http.result.DeleteResult;
import com.fenlera.iol8te.te.http.result.UsePackageListResult;
import com.fenlera.iol8te.te.ui.main.DetailActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.PhotoInfo;
import com.fenlera.iol8te.te.ui.main.PhotoLogic;
import com.fenlera.iol8te.te.ui.main.personal.PersonalAdapter;
import com.fenlera.iol8te.te.ui.main.text.TextAdapter;
import com.fenlera.iol8te.te.ui.recharge.BuyPackageActivity;
import com.fenlera.iol8te.te.utils.DialogUtils;
import com.fenlera.iol8te.te.utils.ShareUtils;
import com.brarilin.framework.widget.CircleImageView;
import com.fenlera.iol8te.te.widge.MyTextView;
import com.brarilin.te.widget.MyWebView;
import com.fenlera.iol8te.voice.ttsplayer.TTSPlayerUtil_New;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import onekeyshare.OnekeyShare;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "Registered", "JavascriptInterface" })
public class PhotoAdapter extends BaseAdapter {

	private Activity mActivity;
	// The same object as mActivity, cast once, because several actions need MainActivity methods.
	private MainActivity mMainctivity;
	private LayoutInflater mInflater;
	// The list is shared with the caller and is not copied: removing an item in the delete action
	// changes the caller's list as well.
	private ArrayList<PhotoQuestionBean> mDatas;
	private TextAdapter.MyCallBack myCallBack;
	// ttsPlayer
	private TTSPlayerUtil_New ttsPlayer;
	private Handler handler;

	public interface CommentCallBack {
		public void showcomment(PhotoQuestionBean data);

		public void hiddencomment();
	}

	// Must be set before a comment menu item is tapped, because the read button calls it without a
	// null check.
	private CommentCallBack commentCallBack;

	public void setCommentCallBack(CommentCallBack commentCallBack) {
		this.commentCallBack = commentCallBack;
	}
	
	private int mScreenWidth;
	
	// The activity must be a MainActivity, or the cast throws ClassCastException. The TTS player
	// is created and initialised here, once per adapter.
	public PhotoAdapter(Activity activity, ArrayList<PhotoQuestionBean> photoDatas) {
		this.mActivity = activity;
		mMainctivity=(MainActivity) activity;
		this.mDatas = photoDatas;
		this.mInflater = LayoutInflater.from(mActivity);

		// ttsPlayer
		ttsPlayer = new TTSPlayerUtil_New(activity);
		ttsPlayer.init();
		handler = new Handler();
	}


	// Every listener is attached again on each call, because convertView is reused across
	// positions. Each listener reads mDatas by the captured position when the event fires, so it
	// acts on whatever item sits at that index at that moment.
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Inflates and caches child views only for a new row; recycled rows get their ViewHolder
		// back from the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.main_photo_fragment_itemview, null);
			holder = new ViewHolder();
			holder.answerLL = (LinearLayout) convertView.findViewById(R.id.main_photo_answer_view_answer_ll);
			holder.askLayout = (RelativeLayout) convertView.findViewById(R.id.main_photo_ask_layout);
			holder.answerLayout = (LinearLayout) convertView.findViewById(R.id.main_photo_answer_layout);
			holder.msgView=(LinearLayout) convertView.findViewById(R.id.main_photo_msg_view);


			holder.userPic = (CircleImageView) convertView.findViewById(R.id.main_photo_answer_view_logo);
			holder.answer = (MyTextView) convertView.findViewById(R.id.main_photo_answer_view_answer);
			holder.time = (TextView) convertView.findViewById(R.id.main_photo_answer_view_time);
			holder.isPhotoRead = (TextView) convertView.findViewById(R.id.main_photo_fragment_is_photo_read);
			holder.isRead = (TextView) convertView.findViewById(R.id.main_photo_fragment_is_read);


			holder.question = (MyTextView) convertView.findViewById(R.id.main_photo_ask_view_question);
			holder.askphoto = (ImageView) convertView.findViewById(R.id.main_photo_ask_view_photo);
			holder.isFree = (ImageView) convertView.findViewById(R.id.main_photo_ask_view_free);
			holder.reupload = (ImageView) convertView.findViewById(R.id.main_photo_ask_view_reupload);
			holder.asktime = (TextView) convertView.findViewById(R.id.main_photo_ask_view_time);
			holder.uploadLayout = (RelativeLayout) convertView.findViewById(R.id.main_photo_ask_view_upload_layout);
			holder.uploadText = (TextView) convertView.findViewById(R.id.main_photo_ask_view_upload_text);

			holder.restartAndGetVip = (LinearLayout) convertView.findViewById(R.id.main_photo_buy_and_restart);
			holder.getVip = (Button) convertView.findViewById(R.id.update_to_vip);
			holder.reSend = (Button) convertView.findViewById(R.id.update_to_resend);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
			
			final ViewHolder finalHolder = holder;
			holder.isFree.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Asks MainActivity for content with key "10500". The callback's second
					// argument, named title, is used as the base of the URL that is loaded.
					mMainctivity.getContentURL("10500", new MainActivity.GotoWebViewCallback() {
						@Override
						public void gotoWebview(String loadUrl, String title) {
							// An empty value skips the popup. Otherwise each default request
							// parameter is appended as key=value& in the map's iteration order.
							// For example, base "X" with params a=1, b=2 gives "X&a=1&b=2&".
							if(!"".equalsIgnoreCase(title)){
								String head="";
								Map<String, Object> params = HttpCore.getDefaultParam(mMainctivity);
								for (Map.Entry<String, Object> entry : params.entrySet()) {
									head=head+entry.getKey()+"="+entry.getValue()+"&";
								}
								showPopWindow(title+"&"+head);
							}
						}
					});
				}
			});

			//====================  回答点击变色  =========//
			final ViewHolder finalHolder1 = holder;
			// The pressed look is applied only for type "2" rows with a non-empty answer.
			holder.answer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The position < size check guards against the list shrinking after a delete
					// while this row is still on screen.
					if(position<mDatas.size()&&"2".equalsIgnoreCase(mDatas.get(position).type)&&
							mDatas.get(position).answer != null && !TextUtils.isEmpty(mDatas.get(position).answer)){
						switch (event.getAction()){
							case MotionEvent.ACTION_DOWN:
								// MULTIPLY with a mid-grey darkens the bubble background while the
								// finger is down.
								finalHolder1.answerLL.getBackground().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
								break;
							case MotionEvent.ACTION_UP:
								// On release or cancel, the text is run through ToDBC again and
								// the grey filter is removed.
								finalHolder1.answer.setText(ToDBC(finalHolder1.answer.getText()+""));
								finalHolder1.answerLL.getBackground().clearColorFilter();
								break;
							case MotionEvent.ACTION_CANCEL:
								finalHolder1.answer.setText(ToDBC(finalHolder1.answer.getText()+""));
								finalHolder1.answerLL.getBackground().clearColorFilter();
								break;
							default:
								break;
						}
					}
					// Returning false leaves the event unconsumed, so click, double-click and
					// long-click handling still run.
					return false;
				}
			});

			// Type "1" is the user's own photo question: the ask layout is shown and the answer
			// layout starts hidden.
			if("1".equalsIgnoreCase(mDatas.get(position).type)){
				holder.askLayout.setVisibility(View.VISIBLE);
				holder.answerLayout.setVisibility(View.GONE);
				holder.question.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(!JStringUtils.isEmpty(mDatas.get(position).issue) && mDatas.get(position).issue != null) {
							showDialog3(v, position);
						}
						return true;
					}
				});
				// A double tap on the question opens DetailActivity with type "7002" and the text
				// shown in the view. Single taps do nothing.
				holder.question.registerDoubleClickListener(holder.question, new MyTextView.OnDoubleClickListener() {
					
					@Override
					public void OnSingleClick(View v) {
						
					}
					
					@Override
					public void OnDoubleClick(View v) {
							if(!JStringUtils.isEmpty(mDatas.get(position).issue) && mDatas.get(position).issue != null) {
								MyTextView tv = (MyTextView) v;
								Intent intent = new Intent(mActivity, DetailActivity.class);
								intent.putExtra("type", "7002");
								intent.putExtra("textString",
										tv.getText() + "");
								mActivity.startActivity(intent);
							}
					}
				});
				holder.askphoto.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						return true;
					}
				});
				// The free badge is shown only when isFree is "1". Its click handler is attached
				// above for every row.
				if("1".equalsIgnoreCase(mDatas.get(position).isFree)){
					holder.isFree.setVisibility(View.VISIBLE);
				}else{
					holder.isFree.setVisibility(View.GONE);
				}
				
				// Tapping the photo opens DetailActivity with type "7001" and the photo URL.
				holder.askphoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mActivity, DetailActivity.class);
						intent.putExtra("type", "7001");
						intent.putExtra("photoUrl", mDatas.get(position).photoUrl);
						mActivity.startActivity(intent);
					}
				});
				holder.question.setText(mDatas.get(position).issue);
				Log.i("tiancb", "position = " + position + "---> feedBack = " + mDatas.get(position).feedback);
				// Resend posts the same photo URL and question again through MainActivity with the
				// current token.
				holder.reSend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.i("tiancb", "position = " + position + "---> 点击 ");
						mMainctivity.reSubmitPhotoQuestion(JTokenUtils.getToken(),mDatas.get(position).photoUrl,mDatas.get(position).issue);
					}
				});
				holder.getVip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(mActivity,BuyPackageActivity.class);
						mActivity.startActivity(intent);
					}
				});
	            
	            // URLs starting with "http" are loaded asynchronously with loading and failure
	            // placeholders. Anything else is treated as a local file path and decoded here
	            // with rotation 0.
	            if(mDatas.get(position).photoUrl.startsWith("http")){
	            	JCall.loadImage(mDatas.get(position).photoUrl, holder.askphoto,
	            			R.mipmap.load_sucess, R.mipmap.load_fail);
	            }else{
	            	
	            	// On OutOfMemoryError the bitmap is not set, so the ImageView keeps whatever
	            	// image it already had, possibly from a recycled row.
	            	try {
	    				holder.askphoto.setImageBitmap(JBitmapUtils.rotate(
	    						mDatas.get(position).photoUrl, 0));
	    			} catch (OutOfMemoryError e) {
	    				Log.i("tiancb", "OutOfMemoryError 内存不足");	
	    			}
	            }
	           
	           
	            // The answer bubble appears under a question only when feedback is present. In
	            // that case the time is hidden and the default avatar is used.
	            if(JStringUtils.isEmpty(mDatas.get(position).feedback) || mDatas.get(position).feedback == null){
	            	holder.answerLayout.setVisibility(View.GONE);
	            }else{
	            	holder.answerLayout.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.GONE);
	            	holder.answer.setClickable(true);
	            	holder.userPic.setClickable(false);
	            	holder.userPic.setImageResource(R.mipmap.default_touxiang);
	            	// A non-empty giveUpFeedback takes priority: the resend and upgrade row is
	            	// shown and that text is displayed. A null or empty giveUpFeedback falls back
	            	// to the feedback text with that row hidden.
	            	if(mDatas.get(position).giveUpFeedback !=null){
	            		if(!"".equals(mDatas.get(position).giveUpFeedback)){
							holder.restartAndGetVip.setVisibility(View.VISIBLE);
							holder.answer.setVisibility(View.VISIBLE);
							holder.answer.setText(ToDBC(mDatas.get(position).giveUpFeedback));
						}else {
							holder.restartAndGetVip.setVisibility(View.GONE);
							holder.answer.setVisibility(View.VISIBLE);
							holder.answer.setText(ToDBC(mDatas.get(position).feedback));
						}

	            	}else{
						holder.restartAndGetVip.setVisibility(View.GONE);
						holder.answer.setVisibility(View.VISIBLE);
						holder.answer.setText(ToDBC(mDatas.get(position).feedback));
	            	}
	            }
	            
				
	            
	          //======================   图片状态  开始  ====================//
	            setStatusLogic(mDatas.get(position), holder.isRead, holder.isPhotoRead);
	          //======================   图片状态  结束  ====================//
	            if(JStringUtils.isEmpty(mDatas.get(position).time)){
	            	holder.asktime.setVisibility(View.GONE);
	            }else{
	            	holder.asktime.setVisibility(View.VISIBLE);
	            	// The text is only set when timePoint is non-null. Otherwise a recycled row
	            	// keeps its previous time text, though it is visible.
	            	if(mDatas.get(position).timePoint!=null){
	            		holder.asktime.setText(PersonalAdapter.getFormatTime(PersonalAdapter.dateToStrLong(mDatas.get(position).timePoint)));
	            	}
	            }
	            // The value of precent selects the upload state. Empty means no upload in
	            // progress. "-1" means the upload failed and offers retry. Any other value is
	            // shown as-is as progress text.
	            if(JStringUtils.isEmpty(mDatas.get(position).precent)){
	            	holder.uploadLayout.setVisibility(View.GONE);
	            	holder.reupload.setVisibility(View.GONE);
	            }else if("-1".equalsIgnoreCase(mDatas.get(position).precent)){
	            	holder.uploadLayout.setVisibility(View.GONE);
	            	holder.reupload.setVisibility(View.VISIBLE);
	            	// The retry button hides itself first, then looks up the unfinished upload by
	            	// flowId. If a record is found, the upload restarts from its local id, file
	            	// name and question; if not, nothing else happens.
	            	holder.reupload.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                    	finalHolder.reupload.setVisibility(View.GONE);
	                        PhotoInfo item = new PhotoLogic().getUnFinishPhotoQuestion(mActivity, mDatas.get(position).flowId);
	                        if (item != null) {
	                            MainActivity ma = (MainActivity) mActivity;
	                            ma.uploadPhotoQuestion(item.localFlowId, item.filename, item.question);
	                        }
	                    }
	                });
	            }else{
	            	// The text is displayed exactly as stored. A value of "50%", for example,
	            	// shows "50%".
	            	holder.uploadLayout.setVisibility(View.VISIBLE);
	            	holder.uploadText.setText(mDatas.get(position).precent);
	            }
			}else if("2".equalsIgnoreCase(mDatas.get(position).type)){
				holder.askLayout.setVisibility(View.GONE);
				holder.answerLayout.setVisibility(View.VISIBLE);
				// A null answer is passed as "" because ToDBC calls toCharArray and cannot take
				// null.
				holder.answer.setText(ToDBC(mDatas.get(position).answer == null ? "" : mDatas.get(position).answer));
				JCall.loadImage(mDatas.get(position).photoUrl,
						holder.userPic, R.mipmap.default_touxiang,
						R.mipmap.default_touxiang);
				
				if(JStringUtils.isEmpty(mDatas.get(position).time)){
	            	holder.time.setVisibility(View.GONE);
	            }else{
	            	holder.time.setVisibility(View.VISIBLE);
	            	if(mDatas.get(position).timePoint!=null){
	            		holder.time.setText(PersonalAdapter.getFormatTime(PersonalAdapter.dateToStrLong(mDatas.get(position).timePoint)));
	            	}
	            }

				// The resend and upgrade row is hidden only when an answer exists. With an empty
				// answer, a recycled row keeps its previous visibility.
				if(!JStringUtils.isEmpty(mDatas.get(position).answer) && mDatas.get(position).answer != null){
					holder.restartAndGetVip.setVisibility(View.GONE);
					holder.answer.setVisibility(View.VISIBLE);
					holder.answer.setText(ToDBC(mDatas.get(position).answer));
				}

				// Tapping the avatar opens the same 7001 photo view used for question photos.
				holder.userPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mActivity, DetailActivity.class);
						intent.putExtra("type", "7001");
						intent.putExtra("photoUrl", mDatas.get(position).photoUrl);
						mActivity.startActivity(intent);
					}
				});
			}
		
		// The empty click listener makes the answer clickable, which the touch, double-click and
		// long-click handling below rely on.
		holder.answer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// A double tap on any answer text opens the detail view with the text as currently
		// displayed, but only when the item's answer field is non-empty.
		holder.answer.registerDoubleClickListener(holder.answer, new MyTextView.OnDoubleClickListener() {
			
			@Override
			public void OnSingleClick(View v) {
				
			}
			
			@Override
			public void OnDoubleClick(View v) {
					if(!JStringUtils.isEmpty(mDatas.get(position).answer) && mDatas.get(position).answer != null) {
						MyTextView tv = (MyTextView) v;
						Intent intent = new Intent(mActivity, DetailActivity.class);
						intent.putExtra("type", "7002");
						intent.putExtra("textString",
								tv.getText() + "");
						mActivity.startActivity(intent);
					}
			}
		});

		final ViewHolder finalHolder3 = holder;
		// The long press clears the grey pressed filter first, since the menu opens before
		// ACTION_UP arrives, then shows the menu.
		holder.answer.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(!JStringUtils.isEmpty(mDatas.get(position).answer) && mDatas.get(position).answer != null) {
					finalHolder3.answerLL.getBackground().clearColorFilter();
					showDialog3(v, position);
				}
				return true;
			}
		});
		return convertView;

	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they change after a removal.
		return position;
	}

	public void setOnMycallBack(TextAdapter.MyCallBack myCallBack) {
		this.myCallBack = myCallBack;
	}

	// Caches the child views of one row layout so a recycled row skips findViewById.
	public class ViewHolder {

		LinearLayout answerLL;
		RelativeLayout askLayout;
		LinearLayout answerLayout;
		LinearLayout msgView;

		CircleImageView userPic;
		MyTextView answer;
		TextView time;
		TextView isPhotoRead;
		TextView isRead;

		MyTextView question;
		ImageView askphoto;
		ImageView isFree;
		ImageView reupload;
		TextView asktime;
		RelativeLayout uploadLayout;
		TextView uploadText;


		LinearLayout restartAndGetVip;
		Button getVip;
		Button reSend;

	}

	@Override
	public PhotoQuestionBean getItem(int i) {
		return mDatas.get(i);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	// Sends the delete request only. The list is changed by the caller, before the response
	// arrives. The body is the default parameters plus "ids", serialized with fastjson.
	public void delect(final String url, final String idListStr) {
		Map<String, Object> param = HttpCore.getDefaultParam(mActivity);
		param.put("ids", idListStr);
		String body = JSON.toJSONString(param);
		JCall.JsonResultRequest(Request.Method.POST, url, body,
				DeleteResult.class, new Response.Listener<DeleteResult>() {
					@Override
					public void onResponse(DeleteResult deleteResult) {
						// A result of "1" means success. Any other result shows the server's msg,
						// and a network error shows a generic toast.
						if ("1".equalsIgnoreCase(deleteResult.result)) {
							JToastUtils.showShort(mActivity, R.string.delect_success);
							return;
						} else {
							JToastUtils.showShort(mActivity, deleteResult.msg);
							return;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						JToastUtils.showShort(mActivity, R.string.net_error);
					}
				});
	}


	/**--------------------------------------  长按弹出框 ------------------------------- */
	public void showDialog3(final View v, final int position) {
		// The focusable popup with a non-null background and outside touch enabled closes when the
		// user taps outside it or presses back.
		View view = mInflater.inflate(R.layout.longpress_menu, null);
		final PopupWindow window = new PopupWindow(view,
		WindowManager.LayoutParams.WRAP_CONTENT,
		WindowManager.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);// 设置弹出窗口可点击
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);// 设置弹出窗口外可点击
		// 先得到该按钮的宽和高
		v.getMeasuredWidth();
		v.getMeasuredHeight();
		Button read = (Button) view.findViewById(R.id.longpress_menu_read);
		read.setText(R.string.comment);
		Button copy = (Button) view.findViewById(R.id.longpress_menu_copy);
		Button collect = (Button) view
		.findViewById(R.id.longpress_menu_collect);
		Button share = (Button) view.findViewById(R.id.longpress_menu_share);
		View lineshare = view.findViewById(R.id.copy_left_share);
		View line = view.findViewById(R.id.copy_line);
		View view_left = view.findViewById(R.id.copy_left);
		View view_right = view.findViewById(R.id.copy_right);
		ImageView arrow = (ImageView) view.findViewById(R.id.longpress_menu_arrow);
		
		// The visibility blocks below run in order, and later ones override earlier ones. For
		// example, a type "2" item with ids ends with share visible whatever the version type or
		// login state.
		if(PApplication.application.mUserBean == null) {
			collect.setVisibility(View.GONE);
			lineshare.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
		}else{
			lineshare.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
			collect.setVisibility(View.VISIBLE);
		}
		Button delect = (Button) view.findViewById(R.id.longpress_menu_delect);
		// The first button is relabelled as comment and hands the item to commentCallBack.
		read.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				commentCallBack.showcomment(mDatas.get(position));
			}
		});
		
		// Share starts visible for Online and Beta builds and hidden for Pro.
		if (Conf.versionType == VersionType.Online) {
			view_right.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
		} else if (Conf.versionType == VersionType.Beta) {
			view_right.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
		} else if (Conf.versionType == VersionType.Pro) {
			view_right.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
		}
		
		// An empty id on a type "1" item, or an empty flowId on a type "2" item, marks an entry
		// that cannot be acted on, so only copy remains.
		if(("".equalsIgnoreCase(mDatas.get(position).id) && "1".equalsIgnoreCase(mDatas.get(position).type))
		||("".equalsIgnoreCase(mDatas.get(position).flowId) && "2".equalsIgnoreCase(mDatas.get(position).type))){
			line.setVisibility(View.GONE);
			delect.setVisibility(View.GONE);
			collect.setVisibility(View.GONE);
			read.setVisibility(View.GONE);
			view_left.setVisibility(View.GONE);
			view_right.setVisibility(View.GONE);
			lineshare.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
		}else{
			// Questions only offer copy and delete. Replies offer comment, share and copy, plus
			// collect when a user is logged in.
			if("1".equalsIgnoreCase(mDatas.get(position).type)){
				line.setVisibility(View.GONE);
				read.setVisibility(View.GONE);
				collect.setVisibility(View.GONE);
				lineshare.setVisibility(View.GONE);
				share.setVisibility(View.GONE);
				view_right.setVisibility(View.GONE);
			}else{
				// The delete button keeps the visibility set earlier in this method for replies
				// with ids.
				line.setVisibility(View.VISIBLE);
				read.setVisibility(View.VISIBLE);
				collect.setVisibility(PApplication.application.mUserBean != null ? View.VISIBLE : View.GONE);
				lineshare.setVisibility(View.VISIBLE);
				share.setVisibility(View.VISIBLE);
			}
		}
		
		// Shares the app title, shareUrl, the text "【issue】answer" and photoUrl. Only a logged-in
		// user's share is reported to the server.
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				ShareUtils.showShare(
						mActivity,
						mActivity.getString(R.string.app_share),
						mDatas.get(position).shareUrl,
						"【"
								+ mDatas.get(position).issue
								+ "】"
								+ mDatas.get(position).answer,
						mDatas.get(position).photoUrl, true, null,
						new OnekeyShare.ShareingListener() {
							@Override
							public void onShareing() {
								if (PApplication.application.mUserBean != null) {
									sharedDoneRequest(mDatas.get(position));
								}
							}
						});
			}
		});

		// Copies the question for type "1" or the answer for type "2". For any other type, nothing
		// is copied but the toast still shows.
		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				if("1".equalsIgnoreCase(mDatas.get(position).type)){
					cmb.setText(mDatas.get(position).issue);
				}else if("2".equalsIgnoreCase(mDatas.get(position).type)){
					cmb.setText(mDatas.get(position).answer);
				}
				JToastUtils.showShort(mActivity,
						mActivity.getString(R.string.has_copy2clipboard));
				window.dismiss();
			}
		});
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads mUserBean.userId without a null check. The button is only made visible
				// when a user is logged in.
				MainActivity.addCollection(mDatas.get(position).flowId,PApplication.application.mUserBean.userId,mActivity, new MainActivity.CollectEndCallBack() {
					@Override
					public void collectSuccess() {
						JToastUtils.showLong(
								mActivity,mActivity.getString(R.string.cellect_success));
						window.dismiss();
					}
		
					@Override
					public void collectError(String msg) {
						JToastUtils.showLong(
								mActivity,msg);
						window.dismiss();
					}
				});
			}
		});

		delect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = Url.GetUrLPath(Url.HTTPURL_DELETEPHOTO);
				// An empty id is rejected with a toast, and the menu stays open.
				if("".equalsIgnoreCase(mDatas.get(position).id)){
					JToastUtils.showShort(mActivity, mActivity.getString(R.string.example_cant_delect));
				}else{
					if("1".equalsIgnoreCase(mDatas.get(position).type)){
						delect(url, mDatas.get(position).id);
					}else if("2".equalsIgnoreCase(mDatas.get(position).type)){
						delect(url, mDatas.get(position).id);
					}
					// The item is removed and the list refreshed right away, without waiting for
					// the server response.
					mDatas.remove(mDatas.get(position));
					notifyDataSetChanged();
					window.dismiss();
				}
				
			}
		});

		// 测量弹出框的宽和高，让窗口显示在按钮的上方
		int[] location = new int[2];
		// Takes the pressed view's screen position before measuring, because showAtLocation needs
		// screen coordinates.
		v.getLocationOnScreen(location);
		int w1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED gives the popup its natural size, since it has no parent yet.
		// Its height is then used to place it above the view.
		v.measure(w1, h);
		view.measure(w1, h);
		
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        
        // Places the arrow under the pressed bubble. For a question with popup width 300 and view
        // width 200, x = 300 - 100 = 200. For a reply, x = 100. If the popup is narrower, for
        // example 150, x = 75 either way.
        if("1".equalsIgnoreCase(mDatas.get(position).type)){
        	if(popupWidth>=v.getWidth()){
    			arrow.setX(popupWidth-v.getWidth()/2);
    		}else{
    			arrow.setX(popupWidth/2);
    		}
        }else{
        	if(popupWidth>=v.getWidth()){
    			arrow.setX(v.getWidth()/2);
    		}else{
    			arrow.setX(popupWidth/2);
    		}
        }
        // The popup's bottom sits 35 px above the top of the pressed view, aligned to its left
        // edge.
        window.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-popupHeight-35);
	}
	// Turns full-width characters into their ASCII forms by code point. Null input throws
	// NullPointerException.
	public static String ToDBC(String input) {
	    char[] c = input.toCharArray();
	    for (int i = 0; i< c.length; i++) {
	        // 12288 is U+3000, the ideographic space, and becomes an ordinary space (32).
	        if (c[i] == 12288) {
	            c[i] = (char) 32;
	            continue;
	        }
	        // 65281 to 65374 are U+FF01 to U+FF5E. Subtracting 65248 maps them to 33 to 126, so
	        // 65313 (full-width A) becomes 65, "A".
	        if (c[i]> 65280&& c[i]< 65375)
	           c[i] = (char) (c[i] - 65248);
	        }
	    return new String(c);
	 }
	// With feedback present, both read labels are hidden. msgView is shown only when there is no
	// answer and the feedback equals one fixed message; it is never hidden again here. Without
	// feedback, both read labels are shown.
	private void setFeedBackLogic(PhotoQuestionBean data,TextView read,TextView photoRead,LinearLayout msgView){
		//======================   反馈状态  开始  ==============================//
		if(!JStringUtils.isEmpty(data.feedback) && data.feedback != null){
			read.setVisibility(View.GONE);

			//没有回答且反馈为该提示时，显示提示栏
			if(JStringUtils.isEmpty(data.answer)&&"您的图片已被遗忘在茫茫大海，升级VIP可享受更高品质即时服务。".equals(data.feedback)) {
				msgView.setVisibility(View.VISIBLE);
			}
			photoRead.setVisibility(View.GONE);


		}else{
			read.setVisibility(View.VISIBLE);
			photoRead.setVisibility(View.VISIBLE);
		}
		//======================   反馈状态  结束  ==============================//

	}
	// Status "1" shows unread in the read colour. Status "-1" hides both labels. Every other
	// value, including null, shows read. The views are only ever hidden here, never made visible
	// again.
	private void setStatusLogic(PhotoQuestionBean data,TextView read,TextView photoRead){

		if("1".equalsIgnoreCase(data.status)){
			read.setText(R.string.no_read);
			read.setTextColor(mActivity.getResources().getColor(R.color.read));
			photoRead.setText(R.string.no_read);
			photoRead.setTextColor(mActivity.getResources().getColor(R.color.read));
		}else if("2".equalsIgnoreCase(data.status)){
			read.setText(R.string.has_read);
			read.setTextColor(mActivity.getResources().getColor(R.color.hasread));
			photoRead.setText(R.string.has_read);
			photoRead.setTextColor(mActivity.getResources().getColor(R.color.hasread));
		}else if("3".equalsIgnoreCase(data.status)){
			read.setText(R.string.has_read);
			read.setTextColor(mActivity.getResources().getColor(R.color.hasread));
			photoRead.setText(R.string.has_read);
			photoRead.setTextColor(mActivity.getResources().getColor(R.color.hasread));
		}else if("-1".equalsIgnoreCase(data.status)) {
			read.setVisibility(View.GONE);
			photoRead.setVisibility(View.GONE);
		}else{
			read.setText(R.string.has_read);
			read.setTextColor(mActivity.getResources().getColor(R.color.hasread));
			photoRead.setText(R.string.has_read);
			photoRead.setTextColor(mActivity.getResources().getColor(R.color.hasread));
		}

	}

	// Reports a completed share for the item's flowId. It sends the device time-zone ID and the
	// current local time as "yyyy-MM-dd HH:mm:ss", for example "Europe/Paris" and "2020-01-02
	// 03:04:05".
	private void sharedDoneRequest(final PhotoQuestionBean data) {
		Map<String, Object> map = HttpCore.getDefaultParam(mActivity);
		map.put("flowId", data.flowId);
		map.put("timeZone", "" + TimeZone.getDefault().getID());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		map.put("currentTime", formatter.format(curDate));
		// A progress dialog is shown here and dismissed in both the success and error listeners.
		DialogUtils.createLogoProgress(mActivity, "");
		JCall.JsonResultRequest(Request.Method.POST, Url.GetUrLPath(Url.HTTPURL_PIC_SHARE), JSON.toJSONString(map),
				UsePackageListResult.class, new Response.Listener<UsePackageListResult>() {
					@Override
					public void onResponse(UsePackageListResult result) {
						DialogUtils.dismiss(mActivity);
						// On success the returned packages replace the logged-in user's packages.
						// This relies on mUserBean being non-null, which the only caller checks
						// first.
						if ("1".equalsIgnoreCase(result.result) && result.data != null) {
							PApplication.application.mUserBean.packages = result.data.packages;
						} else {
							JToastUtils.showShort(mActivity, result.msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						DialogUtils.dismiss(mActivity);
						JToastUtils.showShort(mActivity, R.string.net_error);
					}
				});
	}


	// The popup and its WebView are created on the first showPopWindow call and reused afterwards.
	PopupWindow mPopWindow = null;
	RelativeLayout mParent;
	// The first call inflates the layout, configures the WebView and wires a tap-to-close on the
	// parent layout. Every call loads the URL and shows the window full screen at the bottom of
	// photo_fragment_parent.
	public void showPopWindow(String url) {


		if(mPopWindow==null) {
			LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vPopWindow = layoutInflater.inflate(R.layout.photo_webview_layout, null, false);
			mPopWindow = new PopupWindow(vPopWindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
			// 空的背景块。
			mPopWindow.setBackgroundDrawable(new ColorDrawable());
			// 其他属性
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.setAnimationStyle(R.style.AnimationFade);
			mParent = (RelativeLayout) vPopWindow.findViewById(R.id.photo_webview_layout_parent);
			initWebView(vPopWindow);
			// Any touch on the parent layout closes the popup through mHandler and consumes the
			// event.
			mParent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mHandler.sendEmptyMessage(16);
					return true;
				}
			});

		}

		// loading html
		contentWebView.loadUrl(url);
		// show in popupwindow
		mPopWindow.showAtLocation((View) mActivity.findViewById(R.id.photo_fragment_parent), Gravity.BOTTOM, 0, 0);
	}


	MyWebView contentWebView;

	/**
	 * 初始化WEBVIEW
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(View view) {
		// content
		contentWebView = (MyWebView) view.findViewById(R.id.common_webview_photoadapter);
		// JavaScript and script-opened windows are enabled, and rendering is forced to a software
		// layer.
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
		contentWebView.getSettings().setBuiltInZoomControls(true); //设置支持缩放
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// The cache is cleared and the app cache is turned off for this view.
		contentWebView.clearCache(true);
		contentWebView.getSettings().setAppCacheEnabled(false);
		// Registers this adapter under the name "adf". Page script can then call gotherActivity,
		// gotoBuyPackage and dismissDialog.
		contentWebView.addJavascriptInterface(this, "adf");
		// Every link is loaded in this same WebView instead of an outside browser. On a load
		// error, the bundled pageerror.html asset is shown with a toast.
		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadUrl("file:///android_asset/pageerror.html");
				JToastUtils.showShort(mActivity, R.string.network_error);
			}
		});

		contentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String titleStr) {
				super.onReceivedTitle(view, titleStr);
			}

			// Drives MyWebView's own progressbar field. At 100 the bar is hidden and the page
			// shown; below 100 the bar is shown and updated. Both paths skip when the bar is null.
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					if(contentWebView!=null&&contentWebView.progressbar!=null) {
						contentWebView.progressbar.setVisibility(View.GONE);
						contentWebView.setVisibility(View.VISIBLE);
					}
				} else {
					if(contentWebView!=null&&contentWebView.progressbar!=null) {
						if (contentWebView.progressbar.getVisibility() == View.GONE) {
							contentWebView.progressbar.setVisibility(View.VISIBLE);
						}
						Log.i("tiancb", "进度"+newProgress);
						contentWebView.progressbar.setProgress(newProgress);
					}
				}
				super.onProgressChanged(view, newProgress);
			}


		});



	}

	// Called from page script, which the WebView runs on a thread other than the UI thread. So the
	// popup is closed by message to mHandler rather than directly.
	@JavascriptInterface
	public void gotherActivity(String value)
	{
		mHandler.sendEmptyMessage(16);
		try {

			// Expects JSON with a "name" field holding a fully qualified activity class. Bad JSON
			// or an unknown class only prints a stack trace, after the popup has already been
			// asked to close.
			JSONObject  jsonObject=new JSONObject(value);
			mMainctivity.startActivity(new Intent(mMainctivity,Class.forName(jsonObject.getString("name"))));

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// Closes the popup and opens the package purchase screen.
	@JavascriptInterface
	public void gotoBuyPackage()
	{
		mHandler.sendEmptyMessage(16);
		Intent intent = new Intent(mActivity, BuyPackageActivity.class);
		mMainctivity.startActivity(intent);
	}
	// Lets the page close the popup without navigating.
	@JavascriptInterface
	public void dismissDialog()
	{
		mHandler.sendEmptyMessage(16);
	}

	// Bound to the looper of the thread that builds the adapter. Message 16 closes the popup if it
	// is showing. Every sender is reached only after showPopWindow has created mPopWindow, so it
	// is never null here.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 16:
					if(mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					}
					break;

			}
		}
	};
}
