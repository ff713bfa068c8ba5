/*
 * Renders a conversation list of question and answer entries, choosing for each row one of several
 * sub-layouts by the entry's type and msgType codes. getView inflates or recycles a row, rebinds
 * its listeners for the current position, then sets visibility so only the matching layout shows.
 * Voice rows hand playback to MediaPlayerUtils through initVoice, and long-pressing text opens the
 * copy popup built by showDialog3. All row data comes from the list handed to the constructor,
 * which every listener re-reads by position when it fires. getFormatTime and dateToStrLong are
 * static helpers that turn stored time strings into display text.
 */
package com.fenlera.iol8te.te.ui.main.personal;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.PersonalQuestionBean;
import com.fenlera.iol8te.te.ui.main.DetailActivity;
import com.fenlera.iol8te.te.utils.JViewUtils;
import com.fenlera.iol8te.te.utils.MediaPlayerUtils;
import com.brarilin.framework.widget.CircleImageView;
import com.fenlera.iol8te.te.widge.MyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter over the caller's list; it holds that list reference directly, so changes the caller
 * makes show up once the list view is told the data changed.
 */
public class PersonalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mActivity;
	/**
	 * 数据
	 */
	ArrayList<PersonalQuestionBean> mData;

	@Override
	public int getCount() {
		// Row count equals list size; an empty list yields no rows, and a null list passed to the
		// constructor throws here.
		return mData.size();
	}

	@Override
	public PersonalQuestionBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the row id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the row is inflated once and
		// its child lookups are cached in a ViewHolder stored as the view's tag; later calls reuse
		// both.
		if (convertView == null) {
			// Inflating with a null parent means the root's layout attributes from XML are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.main_personal_fragment_itemview, null);

			holder = new ViewHolder();
			holder.askTextLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_personal_ask_text_layout);
			holder.askVoiceLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_personal_ask_voice_layout);
			holder.askImageLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_personal_ask_image_layout);
			holder.answerTextLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_personal_answer_text_layout);
			holder.answerVoiceLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_personal_answer_voice_layout);
			holder.answerImageLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_personal_answer_image_layout);
			holder.main_personal_answer = (LinearLayout) convertView.findViewById(R.id.main_personal_answer_demo_ll);
			holder.finishLayout = (RelativeLayout) convertView.findViewById(R.id.main_personal_answer_text_layout_finish);
			holder.finishMsg = (TextView) convertView.findViewById(R.id.main_personal_answer_finishMsg);
			holder.DemoMsg = (TextView) convertView.findViewById(R.id.main_personal_answer_demo);
			/* 是否解读 */
			holder.isTextRead = (TextView) convertView
					.findViewById(R.id.personal_ask_txt_text_isread);
			holder.isvoiceRead = (TextView) convertView
					.findViewById(R.id.personal_ask_txt_voice_isread);
			holder.isphotoRead = (TextView) convertView
					.findViewById(R.id.personal_ask_txt_photo_isread);

			holder.askTxt = (MyTextView) convertView.findViewById(R.id.personal_ask_txt);
			holder.askVoice = (TextView) convertView.findViewById(R.id.personal_ask_voice);
			holder.askVoiceAnim = (ImageView) convertView
					.findViewById(R.id.personal_ask_voice_anim);
			holder.askVoiceLogo = (CircleImageView) convertView
					.findViewById(R.id.personal_ask_voice_logo);
			holder.askImage = (ImageView) convertView.findViewById(R.id.personal_ask_image);
			holder.askImageLogo = (CircleImageView) convertView
					.findViewById(R.id.personal_ask_image_logo);

			holder.answerTxt = (MyTextView) convertView.findViewById(R.id.personal_answer_txt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.personal_answer_text_time);
			holder.answerVoice = (TextView) convertView.findViewById(R.id.personal_answer_voice);
			holder.answerVoiceAnim = (ImageView) convertView
					.findViewById(R.id.personal_answer_voice_anim);
			holder.answerImage = (ImageView) convertView.findViewById(R.id.personal_answer_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set on every call, not only on inflation, because a recycled row may now
		// show a different position and each closure captures the position it must act on.
		holder.askTxt.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showDialog3(v, position);
				return true;
			}
		});

		// The image URL is read from the list when the tap happens, so the position must still be
		// in range at that time.
		holder.askImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, DetailActivity.class);
				intent.putExtra("type", "7001");
				intent.putExtra("photoUrl", mData.get(position).imageUrl);
				mActivity.startActivity(intent);
			}
		});

		// Only the double tap acts: it opens DetailActivity with the code "7002" and the text
		// currently shown in the view, so what is passed is the displayed text rather than a
		// lookup in the list.
		holder.askTxt.registerDoubleClickListener(holder.askTxt, new MyTextView.OnDoubleClickListener() {

			@Override
			public void OnSingleClick(View v) {
			}

			@Override
			public void OnDoubleClick(View view) {

				MyTextView tv = (MyTextView) view;

				Intent intent = new Intent(mActivity, DetailActivity.class);
				intent.putExtra("type", "7002");
				intent.putExtra("textString", tv.getText() + "");
				mActivity.startActivity(intent);
			}
		});

		// Same long-press popup as the asking text; showDialog3 reads the position's type both to
		// place its arrow and to decide what to copy.
		holder.answerTxt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDialog3(v, position);
				return true;
			}
		});

		holder.answerTxt.registerDoubleClickListener(holder.answerTxt, new MyTextView.OnDoubleClickListener() {

			@Override
			public void OnSingleClick(View v) {
			}

			@Override
			public void OnDoubleClick(View view) {

				MyTextView tv = (MyTextView) view;

				Intent intent = new Intent(mActivity, DetailActivity.class);
				intent.putExtra("type", "7002");
				intent.putExtra("textString", tv.getText() + "");
				mActivity.startActivity(intent);
			}
		});

		// type selects the row kind: "1" shows the asking side, "2" the answering side, "3" or "4"
		// a finish message, "5" a demo message. Each branch sets the visibility of the layouts it
		// uses because the row may be recycled from another kind; dropping one of these calls
		// would leave a layout from the earlier row showing.
		if ("1".equalsIgnoreCase(mData.get(position).type)) {
			holder.answerTextLayout.setVisibility(View.GONE);
			holder.answerVoiceLayout.setVisibility(View.GONE);
			holder.answerImageLayout.setVisibility(View.GONE);
			holder.finishLayout.setVisibility(View.GONE);
			holder.DemoMsg.setVisibility(View.GONE);
			holder.main_personal_answer.setVisibility(View.GONE);
			// Within a type "1" row, msgType "1" shows text, "2" voice through initVoice, and "3"
			// an image loaded from imageUrl; each case hides the other two read markers so only
			// its own is visible.
			if ("1".equalsIgnoreCase(mData.get(position).msgType)) {
				holder.askTextLayout.setVisibility(View.VISIBLE);
				holder.askVoiceLayout.setVisibility(View.GONE);
				holder.askImageLayout.setVisibility(View.GONE);
				// isUnRead false gives the has_read string and hasread colour; true gives no_read
				// with the read colour.
				if (!mData.get(position).isUnRead) {// read
					holder.isTextRead.setText(R.string.has_read);
					holder.isTextRead.setTextColor(mActivity.getResources().getColor(
							R.color.hasread));
				} else {// no read
					holder.isTextRead.setText(R.string.no_read);
					holder.isTextRead
							.setTextColor(mActivity.getResources().getColor(R.color.read));
				}
				holder.isvoiceRead.setVisibility(View.GONE);
				holder.isphotoRead.setVisibility(View.GONE);
				holder.isTextRead.setVisibility(View.VISIBLE);
				holder.askTxt.setText(mData.get(position).text);
				// The text logo view is looked up here on each bind rather than cached at
				// inflation, so this holder field is only filled for rows that reach this branch.
				holder.askTxtLogo = (CircleImageView) JViewUtils.get(convertView, R.id.personal_ask_text_logo);
				// The user's logo is loaded only when a user bean exists and its logo string is
				// non-empty; otherwise no load is issued for this row.
				if (PApplication.application.mUserBean != null
						&& !JStringUtils.isEmpty(PApplication.application.mUserBean.logo)) {
					JCall.loadImage(PApplication.application.mUserBean.logo, holder.askTxtLogo,
							R.drawable.xiaobeiba_logo, R.drawable.xiaobeiba_logo);
				}
			} else if ("2".equalsIgnoreCase(mData.get(position).msgType)) {
				holder.askTextLayout.setVisibility(View.GONE);
				holder.askVoiceLayout.setVisibility(View.VISIBLE);
				holder.askImageLayout.setVisibility(View.GONE);
				if (!mData.get(position).isUnRead) {// read
					holder.isvoiceRead.setText(R.string.has_read);
					holder.isvoiceRead.setTextColor(mActivity.getResources().getColor(
							R.color.hasread));
				} else {// no read
					holder.isvoiceRead.setText(R.string.no_read);
					holder.isvoiceRead
							.setTextColor(mActivity.getResources().getColor(R.color.read));
				}
				holder.isphotoRead.setVisibility(View.GONE);
				holder.isTextRead.setVisibility(View.GONE);
				holder.isvoiceRead.setVisibility(View.VISIBLE);
				initVoice(mData.get(position), holder.askVoice, holder.askVoiceAnim);
				if (PApplication.application.mUserBean != null
						&& !JStringUtils.isEmpty(PApplication.application.mUserBean.logo)) {
					JCall.loadImage(PApplication.application.mUserBean.logo, holder.askVoiceLogo,
							R.drawable.xiaobeiba_logo, R.drawable.xiaobeiba_logo);
				}
			} else if ("3".equalsIgnoreCase(mData.get(position).msgType)) {
				holder.askTextLayout.setVisibility(View.GONE);
				holder.askVoiceLayout.setVisibility(View.GONE);
				holder.askImageLayout.setVisibility(View.VISIBLE);
				if (!mData.get(position).isUnRead) {// read
					holder.isphotoRead.setText(R.string.has_read);
					holder.isphotoRead.setTextColor(mActivity.getResources().getColor(
							R.color.hasread));
				} else {// no read
					holder.isphotoRead.setText(R.string.no_read);
					holder.isphotoRead
							.setTextColor(mActivity.getResources().getColor(R.color.read));
				}
				holder.isvoiceRead.setVisibility(View.GONE);
				holder.isphotoRead.setVisibility(View.VISIBLE);
				holder.isTextRead.setVisibility(View.GONE);
				// The same drawable serves as both placeholder and error image.
				JCall.loadImage(mData.get(position).imageUrl, holder.askImage,
						R.mipmap.load_sucess, R.mipmap.load_sucess);
				if (PApplication.application.mUserBean != null
						&& !JStringUtils.isEmpty(PApplication.application.mUserBean.logo)) {
					JCall.loadImage(PApplication.application.mUserBean.logo, holder.askImageLogo,
							R.drawable.xiaobeiba_logo, R.drawable.xiaobeiba_logo);
				}
			}
		} else if ("2".equalsIgnoreCase(mData.get(position).type)) {
			holder.askTextLayout.setVisibility(View.GONE);
			holder.askVoiceLayout.setVisibility(View.GONE);
			holder.askImageLayout.setVisibility(View.GONE);
			holder.finishLayout.setVisibility(View.GONE);
			holder.DemoMsg.setVisibility(View.GONE);
			holder.main_personal_answer.setVisibility(View.GONE);
			// An empty time hides the time label; otherwise the string goes through getFormatTime,
			// which expects a date part and a time part separated by a space.
			if (JStringUtils.isEmpty(mData.get(position).time)) {
				holder.timeTxt.setVisibility(View.GONE);
			} else {
				holder.timeTxt.setVisibility(View.VISIBLE);
				holder.timeTxt.setText(PersonalAdapter.getFormatTime(mData.get(position).time));
			}
			if ("1".equalsIgnoreCase(mData.get(position).msgType)) {
				holder.answerTextLayout.setVisibility(View.VISIBLE);
				holder.answerVoiceLayout.setVisibility(View.GONE);
				holder.answerImageLayout.setVisibility(View.GONE);
				holder.answerTxt.setText(mData.get(position).text);
			} else if ("2".equalsIgnoreCase(mData.get(position).msgType)) {
				holder.answerTextLayout.setVisibility(View.GONE);
				holder.answerVoiceLayout.setVisibility(View.VISIBLE);
				holder.answerImageLayout.setVisibility(View.GONE);
				initVoice(mData.get(position), holder.answerVoice, holder.answerVoiceAnim);
			} else if ("3".equalsIgnoreCase(mData.get(position).msgType)) {
				holder.answerTextLayout.setVisibility(View.GONE);
				holder.answerVoiceLayout.setVisibility(View.GONE);
				holder.answerImageLayout.setVisibility(View.VISIBLE);
				JCall.loadImage(mData.get(position).imageUrl, holder.answerImage,
						R.mipmap.load_sucess, R.mipmap.load_sucess);
			}
		} else if ("3".equalsIgnoreCase(mData.get(position).type)
				||  "4".equalsIgnoreCase(mData.get(position).type)) {
			holder.answerTextLayout.setVisibility(View.GONE);
			holder.answerVoiceLayout.setVisibility(View.GONE);
			holder.answerImageLayout.setVisibility(View.GONE);
			holder.askTextLayout.setVisibility(View.GONE);
			holder.askVoiceLayout.setVisibility(View.GONE);
			holder.askImageLayout.setVisibility(View.GONE);
			holder.finishLayout.setVisibility(View.VISIBLE);
			holder.DemoMsg.setVisibility(View.GONE);
			holder.main_personal_answer.setVisibility(View.GONE);
			// finishMsg shows the entry's text for both type "3" and "4".
			holder.finishMsg.setText(mData.get(position).text);
		} else if ("5".equalsIgnoreCase(mData.get(position).type)) {
			holder.answerTextLayout.setVisibility(View.GONE);
			holder.answerVoiceLayout.setVisibility(View.GONE);
			holder.answerImageLayout.setVisibility(View.GONE);
			holder.askTextLayout.setVisibility(View.GONE);
			holder.askVoiceLayout.setVisibility(View.GONE);
			holder.askImageLayout.setVisibility(View.GONE);
			holder.finishLayout.setVisibility(View.GONE);
			// Type "5" shows the demo message and its container while hiding all ask, answer and
			// finish layouts.
			holder.DemoMsg.setVisibility(View.VISIBLE);
			holder.main_personal_answer.setVisibility(View.VISIBLE);
			holder.DemoMsg.setText(mData.get(position).text);
		}

		return convertView;
	}

	/**
	 * The activity is kept to launch DetailActivity, read colours and reach the clipboard service,
	 * and the inflater is built from it.
	 */
	public PersonalAdapter(Activity act, ArrayList<PersonalQuestionBean> data) {
		mActivity = act;
		mData = data;
		mInflater = LayoutInflater.from(act);
	}

	/**
	 * Splits dateStr on spaces and compares the first piece with today's and yesterday's
	 * yyyy-MM-dd strings in the default time zone. A match replaces the date with 今天 or 昨天
	 * followed by the second piece, so a string dated today with time 08:30:00 becomes 今天
	 * 08:30:00; any other date is returned unchanged. A null dateStr throws on split.
	 */
	public static String getFormatTime(String dateStr) {
		String[] datatime = dateStr.split(" ");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date1 = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);
		String today = sdf.format(cal.getTime());
		// Stepping the calendar back one day rolls months and years over correctly, which plain
		// string editing would not.
		cal.add(Calendar.DATE, -1);
		String yestaday = sdf.format(cal.getTime());
		if (today.equals(datatime[0])) {
			dateStr = "今天" + " " + datatime[1];
		} else if (yestaday.equals(datatime[0])) {
			dateStr = "昨天" + " " + datatime[1];
		}
		return dateStr;
	}

	// long类型转成String类型
	public static String dateToStrLong(String dateDate) {
		// dateDate must be a decimal count of milliseconds since the epoch; "1000" becomes the
		// instant one second after it, formatted in the default time zone. A non-numeric string
		// makes parseLong throw NumberFormatException.
		Date date = new Date(Long.parseLong(dateDate));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	/**
	 * voiceAnim's background must be an AnimationDrawable or the cast throws. The row shows frame
	 * 3 before playback and the length as voiceSize followed by two apostrophes, so 12 reads 12''.
	 */
	private void initVoice(PersonalQuestionBean data, TextView voice, ImageView voiceAnim) {
		final AnimationDrawable animDrawable = (AnimationDrawable) voiceAnim.getBackground();
		animDrawable.selectDrawable(3);
		voice.setText(data.voiceSize + "''");
		voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The views reach the player callbacks inside a map under the keys "voice" and
				// "animDrawable"; each callback casts them back, so the keys and types here must
				// match those reads.
				Map<String, Object> mapResObj = new HashMap<String, Object>();
				mapResObj.put("voice", voice);
				mapResObj.put("animDrawable", animDrawable);
				// A new MediaPlayerUtils is built on every tap with the entry's voiceUrl.
				new MediaPlayerUtils(data.voiceUrl, mapResObj, new MediaPlayerUtils.MediaPlayerVoiceListener() {
					@Override
					public void startPlayVoiceDo(Map<String, Object> mapResObj) {
						AnimationDrawable animDrawable = (AnimationDrawable) mapResObj
								.get("animDrawable");
						// While playing, the label is not clickable, so a second tap cannot start
						// another player for the same row.
						animDrawable.start();
						((TextView) mapResObj.get("voice")).setClickable(false);
					}

					@Override
					public void stopPlayVoiceDo(Map<String, Object> mapResObj) {
						AnimationDrawable animDrawable = (AnimationDrawable) mapResObj
								.get("animDrawable");
						animDrawable.stop();
						// Stop leaves frame 2 showing while completion below leaves frame 3; both
						// make the label clickable again.
						animDrawable.selectDrawable(2);
						((TextView) mapResObj.get("voice")).setClickable(true);
					}

					@Override
					public void completionPlayVoiceDo(Map<String, Object> mapResObj) {
						AnimationDrawable animDrawable = (AnimationDrawable) mapResObj
								.get("animDrawable");
						animDrawable.stop();
						animDrawable.selectDrawable(3);
						((TextView) mapResObj.get("voice")).setClickable(true);
					}
				});
			}
		});
	}

	/**
	 * Builds a copy-only popup from the longpress_menu layout, hiding every other button and
	 * divider, then shows it above the pressed view with a small arrow placed along its width.
	 */
	public void showDialog3(View v, final int position) {

		View layoutMenu = mInflater.inflate(R.layout.longpress_menu, null);
		final PopupWindow window = new PopupWindow(layoutMenu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);// 获取焦点
		// A background drawable is set so that outside touches can dismiss the focusable window on
		// platform versions that require one.
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);
		v.getMeasuredWidth();
		v.getMeasuredHeight();

		Button comment = (Button) layoutMenu.findViewById(R.id.longpress_menu_read);
		comment.setText(R.string.grade);
		Button copy = (Button) layoutMenu.findViewById(R.id.longpress_menu_copy);

		Button collect = (Button) layoutMenu.findViewById(R.id.longpress_menu_collect);
		Button share = (Button) layoutMenu.findViewById(R.id.longpress_menu_share);
		View lineshare = layoutMenu.findViewById(R.id.copy_left_share);

		View line = layoutMenu.findViewById(R.id.copy_line);
		View view = layoutMenu.findViewById(R.id.copy_left);
		View view_right = layoutMenu.findViewById(R.id.copy_right);
		ImageView arrow = (ImageView) layoutMenu.findViewById(R.id.longpress_menu_arrow);
		Button delect = (Button) layoutMenu.findViewById(R.id.longpress_menu_delect);

		line.setVisibility(View.GONE);
		delect.setVisibility(View.GONE);
		collect.setVisibility(View.GONE);
		comment.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		view_right.setVisibility(View.GONE);
		lineshare.setVisibility(View.GONE);
		share.setVisibility(View.GONE);

		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = null;
				cmb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
				// Only types "1" and "2" put text on the clipboard; the toast and dismissal run
				// for any type.
				if ("1".equalsIgnoreCase(mData.get(position).type)) {
					cmb.setText(mData.get(position).text);
				} else if ("2".equalsIgnoreCase(mData.get(position).type)) {
					cmb.setText(mData.get(position).text);
				}
				JToastUtils.showShort(mActivity, R.string.has_copy2clipboard);
				window.dismiss();
			}
		});

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		// The popup has not been laid out yet, so both views are measured with unspecified specs
		// to learn the popup's natural size before showing it.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		layoutMenu.measure(w, h);
		final int popupWidth = layoutMenu.getMeasuredWidth();
		final int popupHeight = layoutMenu.getMeasuredHeight();
		if ("1".equalsIgnoreCase(mData.get(position).type)) {
			if (popupWidth >= (v.getWidth())) {
				arrow.setX(popupWidth - (v.getWidth()) / 2);
			} else {
				arrow.setX(popupWidth / 2);
			}
		} else {
			// For rows other than type "1", a popup at least as wide as the view puts the arrow at
			// the view's centre: view width 200 and popup width 300 give x 100, since the popup's
			// left edge lines up with the view's. A narrower popup centres the arrow on itself.
			if (popupWidth >= (v.getWidth())) {
				arrow.setX((v.getWidth()) / 2);
			} else {
				arrow.setX(popupWidth / 2);
			}
		}

		// The popup's top-left is placed at the view's screen x and popupHeight plus 15 pixels
		// above the view's top; with the view's top at 800 and a popup 120 tall, y is 665.
		window.showAtLocation(v, Gravity.NO_GRAVITY, location[0], (location[1] - popupHeight - 15));
	}

	/**
	 * Holds the child views found at inflation so recycled rows skip repeated lookups; askTxtLogo
	 * is the exception and is filled in getView's text branch.
	 */
	public class ViewHolder {
		RelativeLayout askTextLayout, askVoiceLayout, askImageLayout, answerTextLayout,
				answerVoiceLayout, answerImageLayout,finishLayout;
		TextView isTextRead, isvoiceRead, isphotoRead;
		MyTextView askTxt, answerTxt;
		CircleImageView askTxtLogo;
		TextView askVoice, answerVoice;
		ImageView askVoiceAnim, answerVoiceAnim;
		CircleImageView askVoiceLogo;
		ImageView askImage;
		CircleImageView askImageLogo;
		ImageView answerImage;
		TextView timeTxt;
		LinearLayout main_personal_answer;
		TextView finishMsg;
		TextView  DemoMsg;
	}
}
