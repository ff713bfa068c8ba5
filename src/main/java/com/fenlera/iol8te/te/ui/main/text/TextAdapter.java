/*
 * Backs a conversation-style list of TextBean items, where type "1" rows show the source text
 * (issue) and type "2" rows show the translation (answer). getView binds each row and wires its
 * gestures: long press opens showDialog3's popup menu, double tap opens DetailActivity, and a
 * single tap on a translation starts or stops speech through startRead. startRead picks one of two
 * speech players per item and drives the avatar's animation through player callbacks. The adapter
 * shares its data list with the caller: delete and resend remove entries from it, and the
 * auto-read flag on new items is cleared as rows are bound.
 */
package com.fenlera.iol8te.te.ui.main.text;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JToastUtils;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.TextBean;
import com.fenlera.iol8te.te.http.result.DeleteResult;
import com.fenlera.iol8te.te.ui.main.DetailActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.utils.LanguageUtil;
import com.brarilin.framework.widget.CircleImageView;
import com.fenlera.iol8te.te.widge.MyTextView;
import com.fenlera.iol8te.voice.ttsplayer.TTSPlayerUtil_New;
import com.fenlera.iol8te.voice.ttsplayer.TTSPlayerUtil_Nuance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextAdapter extends BaseAdapter {

    /**
     * Holds the same list object the caller passed in, so removals made here by delete and resend
     * change the caller's list as well.
     */
    private ArrayList<TextBean> mDatas;
    private LayoutInflater mInflater;
    private Activity mActivity;
    private int currentPostion;
    /**
     * Used when LanguageUtil returns a cap key for the item's language; it is the only player that
     * gets init() in the constructor.
     */
    public TTSPlayerUtil_New ttsPlayer;
    /**
     * Used instead of ttsPlayer when LanguageUtil returns no cap key for the language.
     */
    public TTSPlayerUtil_Nuance ttsPlayerUtil_nuance;

    /**
     * Created on the constructing thread; each playback's onFinish runnable is posted here once
     * the end-of-speech event has stopped the animation.
     */
    private Handler handler;

    public TextAdapter(Activity mActivity, ArrayList<TextBean> datas) {
        this.mActivity = mActivity;
        this.mDatas = datas;
        mInflater = LayoutInflater.from(mActivity);
        ttsPlayer = new TTSPlayerUtil_New(mActivity);
        ttsPlayer.init();

        ttsPlayerUtil_nuance = new TTSPlayerUtil_Nuance(mActivity);
        handler = new Handler();
    }

    /**
     * Stops both players first, so that only one utterance plays at a time, then speaks the item's
     * answer text. This happens even when the menu calls it for a type "1" row. Nothing is spoken
     * when imageview is null or langId is empty, and onFinish is not run in those cases.
     */
    public void startRead(ImageView imageview, final int position, final Runnable onFinish) {
        ttsPlayer.stop2Play();
        ttsPlayerUtil_nuance.stop();
        if (imageview != null) {
            // The cast on the next lines assumes R.drawable.reading is an animation drawable; any
            // other drawable type would throw a ClassCastException.
            imageview.setBackgroundResource(R.drawable.reading);

            final AnimationDrawable animDrawable = (AnimationDrawable) imageview.getBackground();

            // The callbacks read the view and its animation back out of this map by these two
            // keys, so the keys must match the lookups below.
            Map<String, Object> mapResObj = new HashMap<String, Object>();
            mapResObj.put("imageview", imageview);
            mapResObj.put("animDrawable", animDrawable);
            if (mDatas.get(position).langId != null
                    && !TextUtils.isEmpty(mDatas.get(position).langId)) {
                String capKey = LanguageUtil.getCapKey(mDatas.get(position).langId);
                String str = LanguageUtil.foreign2asrEnv(mDatas.get(position).langId);
                // A null cap key sends playback to the Nuance player with the environment string
                // from foreign2asrEnv; otherwise ttsPlayer plays with the cap key.
                if (capKey == null) {
                    ttsPlayerUtil_nuance.start(str, mDatas.get(position).answer, mapResObj,
                            new TTSPlayerUtil_New.TTSPlayerCallBack() {

                        @Override
                        public void onPlayerEventStart(Map<String, Object> map,
                                TTSCommonPlayer.PlayerEvent playerEvent) {

                            final AnimationDrawable animDrawable = (AnimationDrawable) map
                                    .get("animDrawable");
                            ImageView imageView = (ImageView) map.get("imageview");
                            // Starting the animation is posted to the view so it runs on the
                            // view's thread, whatever thread delivers the player event.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    animDrawable.start();
                                }
                            });
                        }

                        @Override
                        public void onPlayerEventPause(Map<String, Object> map,
                                TTSCommonPlayer.PlayerEvent playerEvent) {

                        }

                        @Override
                        public void onPlayerEventEnd(Map<String, Object> map,
                                TTSCommonPlayer.PlayerEvent playerEvent) {

                            final AnimationDrawable animDrawable = (AnimationDrawable) map
                                    .get("animDrawable");
                            // The animation is stopped here directly and again inside the posted
                            // runnable. That runnable then posts onFinish to the handler, so
                            // onFinish runs after the stop.
                            animDrawable.stop();
                            ImageView imageView = (ImageView) map.get("imageview");
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    animDrawable.stop();
                                    handler.post(onFinish);
                                }
                            });

                        }
                    });
                } else {
                    // Mirrors the Nuance branch with the same start and end handling, plus logging
                    // of each player event.
                    ttsPlayer.startPlay(mDatas.get(position).answer, capKey, mapResObj,
                            new TTSPlayerUtil_New.TTSPlayerCallBack() {

                                @Override
                                public void onPlayerEventStart(Map<String, Object> map,
                                        TTSCommonPlayer.PlayerEvent playerEvent) {
                                    Log.i("tiancb", "onPlayerEventStart");
                                    final AnimationDrawable animDrawable = (AnimationDrawable) map
                                            .get("animDrawable");
                                    ImageView imageView = (ImageView) map.get("imageview");
                                    imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            animDrawable.start();
                                        }
                                    });
                                }

                                @Override
                                public void onPlayerEventPause(Map<String, Object> map,
                                        TTSCommonPlayer.PlayerEvent playerEvent) {
                                    Log.i("tiancb", "onPlayerEventPause");
                                }

                                @Override
                                public void onPlayerEventEnd(Map<String, Object> map,
                                        TTSCommonPlayer.PlayerEvent playerEvent) {
                                    Log.i("tiancb", "onPlayerEventEnd");
                                    final AnimationDrawable animDrawable = (AnimationDrawable) map
                                            .get("animDrawable");
                                    animDrawable.stop();
                                    ImageView imageView = (ImageView) map.get("imageview");
                                    imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            animDrawable.stop();
                                            handler.post(onFinish);
                                        }
                                    });

                                }
                            });
                }

            }

        }

    }

    /**
     * Row ids are simply positions, so an id changes once earlier rows are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stays null until setOnMycallBack is called; until then, tapping resend only hides the
     * button.
     */
    private MyCallBack myCallBack;

    public void setOnMycallBack(MyCallBack myCallBack) {
        this.myCallBack = myCallBack;
    }

    /**
     * Uses the view-holder pattern. Because recycled rows keep the listeners of the position they
     * last showed, every listener is reattached on every call with the current position captured.
     */
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (contentView == null) {
            // Inflated without a parent; the holder stored as the tag lets later calls skip the
            // findViewById lookups.
            contentView = mInflater.inflate(R.layout.voice_item_layout, null);
            holder = new ViewHolder();
            holder.srcLoading = (ImageView) contentView.findViewById(R.id.text_item_loading);
            holder.srcTx = (MyTextView) contentView.findViewById(R.id.text_item_from);
            // The left/right flag is set once per inflated view; source text is left, translation
            // is right.
            holder.srcTx.isleft(true);
            holder.srcRl = (LinearLayout) contentView.findViewById(R.id.voice_item_from_rl);
            holder.reSend = (ImageView) contentView.findViewById(R.id.text_item_resend);

            holder.tarTx = (MyTextView) contentView.findViewById(R.id.text_item_to);
            holder.tarTx.isleft(false);
            holder.tarRl = (RelativeLayout) contentView.findViewById(R.id.voice_item_to_rl);
            holder.logo = (CircleImageView) contentView.findViewById(R.id.text_item_photo_to);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        holder.srcTx.setText(mDatas.get(position).issue);
        holder.srcTx.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A null image view marks this as a source bubble, which changes how showDialog3
                // places the menu arrow.
                showDialog3(v, null, position);
                return true;
            }
        });
        // Double tap on either bubble opens DetailActivity with type "7002" and the bubble's
        // current text as a string.
        holder.srcTx.registerDoubleClickListener(holder.srcTx,
                new MyTextView.OnDoubleClickListener() {
                    @Override
                    public void OnSingleClick(View view) {

                    }

                    @Override
                    public void OnDoubleClick(View view) {
                        TextView textView = (MyTextView) view;
                        Intent intent = new Intent(mActivity, DetailActivity.class);
                        intent.putExtra("type", "7002");
                        intent.putExtra("textString", "" + textView.getText());
                        mActivity.startActivity(intent);
                    }
                });
        // Copied into a final local so the anonymous listeners below can reach the holder's avatar
        // view.
        final ViewHolder finalHolder = holder;
        holder.tarTx.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showDialog3(v, finalHolder.logo, position);
                return true;
            }
        });

        holder.tarTx.registerDoubleClickListener(holder.tarTx,
                new MyTextView.OnDoubleClickListener() {

                    @Override
                    public void OnSingleClick(View view) {
                        // isSupportLan returning true means the language cannot be spoken. The
                        // toast joins the no_support string, the language name and the play
                        // string.
                        if (isSupportLan(mDatas.get(position).langId)) {
                            Toast.makeText(
                                    mActivity,
                                    mActivity.getString(R.string.no_support)
                                            + LanguageUtil.Foreign2LanName(mDatas.get(position).langId)
                                            + mActivity.getString(R.string.play), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (!ttsPlayer.isRead() && !ttsPlayerUtil_nuance.isRead()) {
                            startRead(finalHolder.logo, position, new Runnable() {

                                @Override
                                public void run() {
                                    // Restores the default avatar once speech ends, replacing the
                                    // reading animation.
                                    finalHolder.logo.setBackgroundResource(R.mipmap.default_touxiang);
                                }
                            });
                        } else {
                            ttsPlayer.stop2Play();
                            ttsPlayerUtil_nuance.stop();
                        }

                    }

                    @Override
                    public void OnDoubleClick(View view) {
                        TextView textView = (MyTextView) view;
                        Intent intent = new Intent(mActivity, DetailActivity.class);
                        intent.putExtra("type", "7002");
                        intent.putExtra("textString", "" + textView.getText());
                        mActivity.startActivity(intent);
                    }
                });

        // Resend hides its own button, then hands the item to the host and removes the entry at
        // the position captured when this row was bound.
        holder.reSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                if (myCallBack != null) {
                    myCallBack.reSend(mDatas.get(position));
                    mDatas.remove(position);

                }
            }
        });

        holder.tarTx.setText(mDatas.get(position).answer);
        // Source rows show a spinning loader while the item is loading. The resend button can
        // appear only after loading ends and only when isNeedResend is set.
        if ("1".equalsIgnoreCase(mDatas.get(position).type)) {
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.srcLoading
                    .getDrawable();
            if (mDatas.get(position).isLoading) {
                holder.srcLoading.setVisibility(View.VISIBLE);
                animationDrawable.start();
            } else {
                holder.srcLoading.setVisibility(View.GONE);
                animationDrawable.stop();
                if (mDatas.get(position).isNeedResend) {
                    holder.reSend.setVisibility(View.VISIBLE);
                } else {
                    holder.reSend.setVisibility(View.GONE);
                }
            }
            holder.srcRl.setVisibility(View.VISIBLE);
            holder.tarRl.setVisibility(View.GONE);
        } else if ("2".equalsIgnoreCase(mDatas.get(position).type)) {
            holder.srcRl.setVisibility(View.GONE);
            holder.tarRl.setVisibility(View.VISIBLE);
            // Auto-read happens only for the last row, only when it is flagged new and its
            // language is speakable. Clearing isNew stops a later rebind from reading it again.
            // For example, in a five-item list, a new translation at position 4 is read once when
            // it is first bound.
            if (position == mDatas.size() - 1 && mDatas.get(position).isNew
                    && !isSupportLan(mDatas.get(position).langId)) {
                startRead(holder.logo, position, new Runnable() {

                    @Override
                    public void run() {
                        finalHolder.logo.setBackgroundResource(R.mipmap.default_touxiang);
                    }
                });
                mDatas.get(position).isNew = false;
            }
        }
        return contentView;
    }

    // True for languages that cannot be played back by speech synthesis
    public boolean isSupportLan(String languageId) {
        // Only these three ids return true; a null or any other id returns false.
        return "19".equals(languageId) || "27".equals(languageId)
                || "21".equals(languageId);
    }

    @Override
    public TextBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * Caches a row's child views so getView can rebind them without searching the layout again.
     */
    public class ViewHolder {
        ImageView srcLoading;
        MyTextView srcTx;
        LinearLayout srcRl;
        ImageView reSend;
        MyTextView tarTx;
        RelativeLayout tarRl;
        CircleImageView logo;
    }

    /**
     * Builds a long-press menu above the pressed bubble. Read and share start hidden. Entries with
     * an empty issueId (type "1") or empty answerId (type "2") keep only copy. Other type "1" rows
     * get copy and delete; type "2" rows also get collect when a user bean exists. imageView is
     * the avatar for translation rows and null for source rows.
     */
    public void showDialog3(View view, ImageView imageView, final int position) {
        View layoutMenu = mInflater.inflate(R.layout.longpress_menu, null);
        final PopupWindow window = new PopupWindow(layoutMenu,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, a background drawable and outside touch together let a tap outside the popup
        // dismiss it.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        Button read = (Button) layoutMenu.findViewById(R.id.longpress_menu_read);
        Button copy = (Button) layoutMenu.findViewById(R.id.longpress_menu_copy);
        Button collect = (Button) layoutMenu.findViewById(R.id.longpress_menu_collect);
        Button delect = (Button) layoutMenu.findViewById(R.id.longpress_menu_delect);
        Button share = (Button) layoutMenu.findViewById(R.id.longpress_menu_share);
        ImageView arrow = (ImageView)layoutMenu.findViewById(R.id.longpress_menu_arrow);
        read.setVisibility(View.GONE);
        View copy_right = layoutMenu.findViewById(R.id.copy_right);
        copy_right.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        View view_left = layoutMenu.findViewById(R.id.copy_left);
        View view_left_share = layoutMenu.findViewById(R.id.copy_left_share);
        View view_line = layoutMenu.findViewById(R.id.copy_line);
        // The id checks compare against the empty string only, so a null id is treated as a normal
        // entry and goes to the else branch.
        if (("".equalsIgnoreCase(mDatas.get(position).issueId) && "1".equalsIgnoreCase(mDatas
                .get(position).type))
                || ("".equalsIgnoreCase(mDatas.get(position).answerId) && "2"
                .equalsIgnoreCase(mDatas.get(position).type))) {
            collect.setVisibility(View.GONE);
            read.setVisibility(View.GONE);
            view_left.setVisibility(View.GONE);
            delect.setVisibility(View.GONE);
            view_left_share.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            if ("1".equalsIgnoreCase(mDatas.get(position).type)) {
                collect.setVisibility(View.GONE);
                read.setVisibility(View.GONE);
                view_left.setVisibility(View.GONE);
                copy_right.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.GONE);
                collect.setVisibility(View.VISIBLE);
                copy_right.setVisibility(View.GONE);
                copy.setVisibility(View.VISIBLE);
                view_left.setVisibility(View.VISIBLE);
                // Without a user bean there is no user id to collect under, so collect and its
                // divider are hidden.
                if (PApplication.application.mUserBean == null) {
                    collect.setVisibility(View.GONE);
                    view_left_share.setVisibility(View.GONE);
                } else {
                    collect.setVisibility(View.VISIBLE);
                    view_left_share.setVisibility(View.VISIBLE);
                }
            }

        }

        // Type "1" reads with the given image view. Type "2" first refuses unspeakable languages
        // with a toast and leaves the menu open. The window is dismissed only when langId is
        // non-empty.
        read.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.get(position).langId != null
                        && !TextUtils.isEmpty(mDatas.get(position).langId)) {
                    LanguageUtil.getCapKey(mDatas.get(position).langId);

                    if ("1".equalsIgnoreCase(mDatas.get(position).type)) {
                        startRead(imageView, position, new Runnable() {

                            @Override
                            public void run() {
                                imageView
                                        .setBackgroundResource(R.mipmap.default_touxiang);
                            }
                        });
                    } else if ("2".equalsIgnoreCase(mDatas.get(position).type)) {
                        if (isSupportLan(mDatas.get(position).langId)) {
                            Toast.makeText(
                                    mActivity,
                                    mActivity
                                            .getString(R.string.no_support)
                                            + LanguageUtil
                                            .Foreign2LanName(mDatas
                                                    .get(position).langId)
                                            + mActivity.getString(R.string.play),
                                    Toast.LENGTH_SHORT).show();

                            return;
                        }
                        startRead(imageView, position, new Runnable() {

                            @Override
                            public void run() {
                                imageView.setBackgroundResource(R.mipmap.default_touxiang);
                            }
                        });
                    }
                    window.dismiss();
                }
            }
        });
        // Copies the issue text for type "1" and the answer text for type "2". Any other type
        // copies nothing, yet the toast still appears and the menu closes.
        copy.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) mActivity
                        .getSystemService(mActivity.CLIPBOARD_SERVICE);
                if ("1".equalsIgnoreCase(mDatas.get(position).type)) {
                    cmb.setText(mDatas.get(position).issue);
                } else if ("2".equalsIgnoreCase(mDatas.get(position).type)) {
                    cmb.setText(mDatas.get(position).answer);
                }
                JToastUtils.showShort(mActivity, R.string.has_copy2clipboard);
                window.dismiss();
            }
        });
        // Reads userId from the current user bean, which is why collect is shown only when that
        // bean is non-null. The menu closes in either collection callback.
        collect.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.CollectEndCallBack call = new MainActivity.CollectEndCallBack() {
                    @Override
                    public void collectSuccess() {
                        JToastUtils.showLong(mActivity, R.string.cellect_success);
                        window.dismiss();
                    }

                    @Override
                    public void collectError(String errorMsg) {
                        JToastUtils.showLong(mActivity, errorMsg);
                        window.dismiss();
                    }
                };
                MainActivity.addCollection(mDatas.get(position).flowId,
                        PApplication.application.mUserBean.userId, mActivity, call);

            }
        });
        // Checks the example-entry condition again before deleting. The server request is sent and
        // the row is removed locally straight away, without waiting for the response, whose result
        // arrives later as a toast.
        delect.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = Conf.Url.GetUrLPath(Conf.Url.HTTPURL_DELETETEXT);
                if (("".equalsIgnoreCase(mDatas.get(position).issueId) && "1"
                        .equalsIgnoreCase(mDatas.get(position).type))
                        || ("".equalsIgnoreCase(mDatas.get(position).answerId) && "2"
                        .equalsIgnoreCase(mDatas.get(position).type))) {
                    JToastUtils.showShort(mActivity, R.string.example_cant_delect);
                    window.dismiss();
                } else {
                    if ("1".equalsIgnoreCase(mDatas.get(position).type)) {
                        delect(url, mDatas.get(position).issueId);

                    } else if ("2".equalsIgnoreCase(mDatas.get(position).type)) {
                        delect(url, mDatas.get(position).answerId);
                    }
                    // remove(Object) drops the first element equal to this item;
                    // notifyDataSetChanged then redraws the list without it.
                    mDatas.remove(mDatas.get(position));
                    notifyDataSetChanged();
                    window.dismiss();
                }
            }
        });
        // Gets the bubble's screen position and measures both views with UNSPECIFIED specs, so
        // their natural sizes are known before the popup is shown.
        int [] location = new int [2];
        view.getLocationOnScreen(location);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        layoutMenu.measure(w,h);
        int popupWidth = layoutMenu.getMeasuredWidth();
        int popupHeight = layoutMenu.getMeasuredHeight();
        // Places the menu's arrow under the bubble. For a source bubble with popupWidth 300 and
        // view width 200, the arrow goes to 300 - 100 = 200. For a translation bubble, it goes to
        // 200/2 = 100. When the popup is narrower, for example 150, both use 150/2 - 5 = 70.
        if (imageView == null){
            if(popupWidth >= view.getWidth()){
                arrow.setX(popupWidth - view.getWidth() / 2);
            }else {
                arrow.setX(popupWidth / 2 -5);
            }
        }else{
            if (popupWidth >= view.getWidth()){
                arrow.setX(view.getWidth() /2);
            }else {
                arrow.setX(popupWidth / 2 -5);
            }
        }
        // The popup's left edge is aligned with the bubble, and its top is placed popupHeight + 10
        // px above the bubble's top, so the menu sits just above it.
        window.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]
                - popupHeight -10 );
    }


    /**
     * Posts the default request parameters plus "ids" as a fastjson string. A result of "1" shows
     * the success toast, any other result shows the server's msg, and a Volley error shows
     * net_error. The list is not changed here.
     */
    public void delect(String url, String idListStr) {
        Map<String, Object> map = HttpCore.getDefaultParam(mActivity);
        map.put("ids", idListStr);
        JCall.JsonResultRequest(com.android.volley.Request.Method.POST, url, JSON.toJSONString(map),
                DeleteResult.class, new Response.Listener<DeleteResult>() {
                    @Override
                    public void onResponse(DeleteResult result) {
                        if ("1".equalsIgnoreCase(result.result)) {
                            JToastUtils.showShort(mActivity, R.string.delect_success);
                        } else {
                            JToastUtils.showShort(mActivity, result.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        JToastUtils.showShort(mActivity, R.string.net_error);
                    }
                });

    }

    /**
     * Implemented by the host to resend an item; it receives the entry just before the adapter
     * removes it from the list.
     */
    public static interface MyCallBack {
        void reSend(TextBean textBean);

    }
}
