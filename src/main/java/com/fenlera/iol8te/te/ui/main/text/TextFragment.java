/*
 * Runs a translation chat screen where the user types or speaks a phrase. Each phrase becomes a
 * TextBean that addTextBean appends to textList, and voiceActivity.voiceFragment.getGoogleAnswer
 * sends it with a source and a target language id. This class's own getGoogleAnswer posts a phrase
 * and appends the reply as a second TextBean. The translation direction lives in isSrc2Tar, which
 * the two-page selectVoiceViewpager sets: page 0 sends source to target and page 1 swaps the ids.
 * initListData loads older history in pages, using timePoint as the cursor and hasNoMore to end
 * paging. Recording is routed by isForegin to one of two recognizers, and showCancel,
 * dismissCancel, voiceStop and dismissCancel_Result switch the cancel and confirm controls and
 * lock or unlock the pager.
 */
package com.fenlera.iol8te.te.ui.main.text;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarilin.te.R;
import com.jsoft.jfk.call.JCall;
import com.jsoft.jfk.utils.JSPUtils;
import com.jsoft.jfk.utils.JStringUtils;
import com.jsoft.jfk.utils.JToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.HttpCore;
import com.fenlera.iol8te.te.http.bean.TextBean;
import com.fenlera.iol8te.te.http.result.SubmitTextResult;
import com.fenlera.iol8te.te.http.result.TextListResult;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.logic.LanguageLogic;
import com.fenlera.iol8te.te.utils.LanguageUtil;
import com.fenlera.iol8te.te.widge.ControlScrollViewPager;
import com.fenlera.iol8te.te.widge.listview.XListView;
import com.fenlera.iol8te.voice.VoiceUtil_Foreign;
import com.fenlera.iol8te.voice.asrrecorder.VoiceReCogUtil_New;
import com.fenlera.iol8te.voice.ttsplayer.TTSPlayerUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class TextFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Sent to the server as the page size, but initListData checks for a short page against the
     * literal 10, so changing this value alone leaves that check at 10.
     */
    private static final int pageSize = 10;
    private XListView mRecyclerView;
    /**
     * History cursor. An empty value means the first page, and a successful response then clears
     * textList before adding. After a full page it becomes the timePoint of the item at index 0.
     */
    private String timePoint = "";
    /**
     * Set once a history page comes back shorter than 10. After that, every initListData call only
     * shows a toast and stops the indicators. Only refreshTextList resets it.
     */
    private boolean hasNoMore = false;
    private TextAdapter textAdapter;
    private RelativeLayout voiceRl;
    private EditText inputTv;
    private Button textkeyboardBtn, voicekeyboardBtn;
    private ImageView Suoxiao;
    /**
     * Shared with the adapter. History is inserted at index 0 and new questions and answers are
     * appended at the end, so the oldest entries sit at the top.
     */
    public ArrayList<TextBean> textList = new ArrayList<>();
    /**
     * True while the voice panel voiceRl is expanded. The Suoxiao button toggles it, and scrolling
     * the list in voice mode sets it to false.
     */
    private boolean iSSuoxiao = true;
    private LinearLayout linearLayout;
    /**
     * Set in onCreateView by casting the host activity, so a host that is not a MainActivity fails
     * there with a ClassCastException.
     */
    private MainActivity voiceActivity;
    private TextView mSpeak, mSpeakTarget, mLanTips, cancel, mSure;
    private Button mSrcLan, mTarLan;
    private RelativeLayout mlanSelect;
    private ImageView point;
    private AnimationDrawable animationDrawable;

    public void setTextScreenChangeCallBack(TextScreenChangeCallBack ScreenChangeCallBack) {
        textScreenChangeCallBack = ScreenChangeCallBack;
    }

    TextScreenChangeCallBack textScreenChangeCallBack;
    LanguageLogic languageLogic;
    public VoiceReCogUtil_New voiceReCogUtil_new;
    private VoiceUtil_Foreign voiceUtil_foreign;
    /**
     * Starts at -1 and becomes 0 when voiceReCogUtil_new is started or 1 when voiceUtil_foreign is
     * started. dismissCancel and voiceStop call only the recognizer it names, and with -1 they
     * call neither.
     */
    private int isForegin = -1;
    private ControlScrollViewPager selectVoiceViewpager;
    /**
     * Screen positions of the two language labels, captured on the first page scroll that follows
     * the skipped initial callback. Once index 0 is nonzero they are kept as fixed baselines for
     * every later frame.
     */
    public int[] location1 = new int[2];
    public int[] location2 = new int[2];
    /**
     * Previous positionOffsetPixels. A jump of more than 400 px between callbacks is treated as a
     * page switch rather than a drag.
     */
    private int lastValue = -1;
    private boolean left = false;
    private boolean right = false;
    /**
     * True only while the pager reports scroll state 1, which is ViewPager.SCROLL_STATE_DRAGGING;
     * the idle and settling states set it to false.
     */
    private boolean isScrolling = false;

    /**
     * Called when recording starts. It locks pager swiping so the direction cannot change
     * mid-recording, shows the cancel and confirm controls, and hides the point and both language
     * labels.
     */
    public void showCancel() {
        selectVoiceViewpager.setScrollable(false);
        cancel.setVisibility(View.VISIBLE);
        mSure.setVisibility(View.VISIBLE);
        point.setVisibility(View.GONE);
        mSpeak.setVisibility(View.GONE);
        mSpeakTarget.setVisibility(View.GONE);
    }

    /**
     * Clears isend, then cancels whichever recognizer isForegin names. Besides the cancel button,
     * stopVoice calls it, so it also runs in onStop, on language-button taps and when the host
     * asks to cancel speaking.
     */
    public void dismissCancel() {
        isend = false;
        if (isForegin == 0) {
            voiceReCogUtil_new.cancel();
        } else if (isForegin == 1) {
            voiceUtil_foreign.cancel();
        }
        selectVoiceViewpager.setScrollable(true);
        cancel.setVisibility(View.GONE);
        mSure.setVisibility(View.GONE);
        point.setVisibility(View.VISIBLE);
        mSpeak.setVisibility(View.VISIBLE);
        mSpeakTarget.setVisibility(View.VISIBLE);
    }

    /**
     * Confirm button: asks the active recognizer to stop and restores the same controls as
     * dismissCancel, but leaves isend as it is; the recognizer callbacks set up in initViews
     * decide when isend clears.
     */
    public void voiceStop() {
        if (isForegin == 0) {
            voiceReCogUtil_new.stopvoice();
        } else if (isForegin == 1) {
            voiceUtil_foreign.stopVoice();
        }
        selectVoiceViewpager.setScrollable(true);
        cancel.setVisibility(View.GONE);
        mSure.setVisibility(View.GONE);
        point.setVisibility(View.VISIBLE);
        mSpeak.setVisibility(View.VISIBLE);
        mSpeakTarget.setVisibility(View.VISIBLE);
    }

    /**
     * UI-only restore with no recognizer call and no change to isend. The recognizer callbacks use
     * it once the recording has already ended.
     */
    public void dismissCancel_Result() {
        selectVoiceViewpager.setScrollable(true);
        cancel.setVisibility(View.GONE);
        mSure.setVisibility(View.GONE);
        point.setVisibility(View.VISIBLE);
        mSpeak.setVisibility(View.VISIBLE);
        mSpeakTarget.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_voice_fragment, null);
        // A fresh recognizer pair and TTS player are built on each view creation; only
        // voiceReCogUtil_new and ttsPlayer get init() here.
        voiceReCogUtil_new = new VoiceReCogUtil_New(getActivity());
        voiceReCogUtil_new.init();
        voiceUtil_foreign = new VoiceUtil_Foreign(getActivity());
        voiceActivity = (MainActivity) getActivity();
        ttsPlayer = new TTSPlayerUtil(voiceActivity);
        ttsPlayer.init();
        mLanTips = (TextView) view.findViewById(R.id.main_voice_text_speak_lan);
        point = (ImageView) view.findViewById(R.id.main_voice_text_speak_source_point);
        cancel = (TextView) view.findViewById(R.id.main_voice_text_speak_source_cancel);
        mSure = (TextView) view.findViewById(R.id.main_voice_text_speak_source_sure);
        mSpeak = (TextView) view.findViewById(R.id.main_voice_text_speak_source);
        mSpeakTarget = (TextView) view.findViewById(R.id.main_voice_text_speak_target);
        mSpeak.setTextColor(getResources().getColor(R.color.color_select));
        mSpeakTarget.setTextColor(getResources().getColor(R.color.color_unselect));
        mSpeakTarget.setGravity(Gravity.CENTER_HORIZONTAL);
        mSpeak.setGravity(Gravity.CENTER_HORIZONTAL);
        Suoxiao = (ImageView) view.findViewById(R.id.main_voice_suoxiao);
        Suoxiao.setOnClickListener(textViewOnclick);
        mlanSelect = (RelativeLayout) view.findViewById(R.id.main_voice_lan);
        mSrcLan = (Button) view.findViewById(R.id.main_voice_lan_source);
        mTarLan = (Button) view.findViewById(R.id.main_voice_lan_target);

        // 设置语言显示
        String langShowNameText = (String) JSPUtils.get(getActivity(), "languageName", PApplication.application.defaultTarlangName);
        // The source button reads "languageName" with defaultTarlangName as its fallback, and the
        // target button reads "languageName_" with defaultlangName, so the two fallbacks are
        // crossed.
        String langShowNameTextTarget = (String) JSPUtils.get(getActivity(), "languageName_", PApplication.application.defaultlangName);
        mSrcLan.setText(LanguageUtil.getLanStr(langShowNameText, ""));
        mTarLan.setText(LanguageUtil.getLanStr(langShowNameTextTarget, ""));



        // The label names come from separate "trans_" keys, and the target label falls back to the
        // literal "English". Prefixing with "" turns the stored object into a String without a
        // cast.
        mSpeak.setText("" + JSPUtils.get(getActivity(), "trans_languageName", PApplication.application.defaultTarlangName));
        mSpeakTarget.setText("" + JSPUtils.get(getActivity(), "trans_languageName_", "English"));

        // initViews reads this tip back, removes R.string.say and compares the rest with
        // R.string.chinese and R.string.english to pick a recognizer, so the tip text decides how
        // recording is routed.
        mLanTips.setText("说" + langShowNameText);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCancel();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceStop();
            }
        });
        // Stops playback and any recording, hides the keyboard, then opens the language list.
        // Every label view and the current direction are passed so MainActivity can rewrite the
        // labels after a choice.
        mTarLan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopVoice();
                TCAgent.onEvent(getActivity(), getActivity().getString(R.string.event_id_text_lan));
                //隐藏键盘
                hindKeyBorad();


                voiceActivity.languageListAndSet_1("1", getString(R.string.select_language), true, PApplication.application.langTextList, mSrcLan, mTarLan, mSpeak, mSpeakTarget, mLanTips, isSrc2Tar);
            }
        });
        // Does the same as the target button; only the order of the analytics call differs.
        mSrcLan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopVoice();
                //隐藏键盘
                hindKeyBorad();

                TCAgent.onEvent(getActivity(), getActivity().getString(R.string.event_id_text_lan));

                voiceActivity.languageListAndSet_1("1", getString(R.string.select_language), true, PApplication.application.langTextList, mSrcLan, mTarLan, mSpeak, mSpeakTarget, mLanTips, isSrc2Tar);

            }
        });
        // The whole language bar opens the same list as the two buttons.
        mlanSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopVoice();
                //隐藏键盘
                hindKeyBorad();

                TCAgent.onEvent(getActivity(), getActivity().getString(R.string.event_id_text_lan));

                voiceActivity.languageListAndSet_1("1", getString(R.string.select_language), true, PApplication.application.langTextList, mSrcLan, mTarLan, mSpeak, mSpeakTarget, mLanTips, isSrc2Tar);
            }
        });

        languageLogic = new LanguageLogic(getActivity());


        selectVoiceViewpager = (ControlScrollViewPager) view.findViewById(R.id.main_voice_text_viewpager);


        voicekeyboardBtn = (Button) view.findViewById(R.id.main_voice_keyboard);
        voicekeyboardBtn.setOnClickListener(textViewOnclick);
        textkeyboardBtn = (Button) view.findViewById(R.id.main_text_keyboard);
        textkeyboardBtn.setOnClickListener(textViewOnclick);
        voiceRl = (RelativeLayout) view.findViewById(R.id.main_voice_rl);
        inputTv = (EditText) view.findViewById(R.id.main_voice_input);
        linearLayout = (LinearLayout) view.findViewById(R.id.main_voice_list_recycler_layout);
        // Hidden until a history load fails. It has to be assigned before initListData runs below,
        // because initListData sends no request while linearLayout is null.
        linearLayout.setVisibility(View.GONE);
        inputTv.addTextChangedListener(textWatcher);


        // Tapping the input reports code 10 to userTimeCallBack; this call is null-checked.
        inputTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userTimeCallBack != null) {
                    userTimeCallBack.usertime(10);
                }
            }
        });

        Log.i("tiancb", "TextFragment");

        // The history request is sent before mRecyclerView and textAdapter are assigned below;
        // Volley delivers its response on the main thread after onCreateView has returned.
        initListData(true);


        setTextLangshow();


        mRecyclerView = (XListView) view.findViewById(R.id.main_voice_list_recycler_listview);

        textAdapter = new TextAdapter(voiceActivity, textList);
        mRecyclerView.setAdapter(textAdapter);
        // Pull-up loading is off. Older history is fetched by pulling down, which calls onRefresh,
        // because the oldest entries are at the top.
        mRecyclerView.setPullLoadEnable(false);
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setXListViewListener(this);
        mRecyclerView.setOnTouchBlankPositionListener(new XListView.OnTouchBlankPositionListener() {
            @Override
            public void onTouchBlank(MotionEvent event) {
                // A tap on empty list space reports code 30.
                userTimeCallBack.usertime(30);
            }
        });


        // Must run before setAdapter, because SelectVoice.getCount returns the size of
        // mGuideViews, which initViews fills; an empty list would mean zero pages.
        initViews();
        selectVoiceViewpager.setAdapter(new SelectVoice());
        // While dragging, onPageScrolled slides the two labels in step with the pages, and
        // onPageSelected fixes the direction and the highlight.
        selectVoiceViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("tiancb", "i = " + position + ",v = " + positionOffset + ",i1 = " + positionOffsetPixels);
                // The very first callback is skipped; it only clears isFirst.
                if (isFirst) {
                    isFirst = false;
                } else {
                    if (location1[0] == 0) {
                        mSpeak.getLocationOnScreen(location1);
                    }
                    if (location2[0] == 0) {
                        mSpeakTarget.getLocationOnScreen(location2);
                    }
                    Log.i("tiancb", "location2[0] = " + location2[0] + ",location1[0] = " + location1[0]);


                    // The labels slide only while the pixel offset moves less than 400 px since
                    // the last callback. For example, with location1[0]=100, location2[0]=300 and
                    // positionOffset=0.5 on page 0, mSpeak moves to 100-200*0.5=0 and mSpeakTarget
                    // to 200.
                    if (position == 0 && Math.abs(lastValue - positionOffsetPixels) < 400) {
                        mSpeak.setX(location1[0] - (location2[0] - location1[0]) * positionOffset);
                        mSpeakTarget.setX(location2[0] - (location2[0] - location1[0]) * positionOffset);
                    } else if (position == 1 && Math.abs(lastValue - positionOffsetPixels) < 400) {
                        mSpeak.setX(location1[0] + (location2[0] - location1[0]) * positionOffset);
                        mSpeakTarget.setX(location2[0] + (location2[0] - location1[0]) * positionOffset);
                    }

                    // For example, if lastValue is 700 and the new offset is 0 on position 0, the
                    // difference of 700 exceeds 400, so the source label is highlighted instead of
                    // moved.
                    if (position == 0 && Math.abs(lastValue - positionOffsetPixels) > 400) {
                        setSourceLan();

                    } else if (position == 1 && Math.abs(lastValue - positionOffsetPixels) > 400) {
                        setTargetLan();
                    }

                    // Once the pager has settled on page 1 (position 1, offset 0), lastValue keeps
                    // the last in-motion offset. It is not overwritten with 0.
                    if (position != 1 || positionOffsetPixels != 0) {
                        lastValue = positionOffsetPixels;
                    }
                }
            }

            // Page 0 means source to target and page 1 the reverse; the highlight and the
            // spoken-language tip change with it.
            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    setSourceLan();
                    isSrc2Tar = true;
                } else if (i == 1) {

                    setTargetLan();
                    isSrc2Tar = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == 1) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });
        // The pager starts on page 0, and isSrc2Tar is set to match without waiting for a page
        // callback.
        selectVoiceViewpager.setCurrentItem(0);
        isSrc2Tar = true;
        // Tapping a label jumps to its page; the flag is set here as well as in onPageSelected.
        mSpeakTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVoiceViewpager.setCurrentItem(1);
                isSrc2Tar = false;
            }
        });
        mSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVoiceViewpager.setCurrentItem(0);
                isSrc2Tar = true;
            }
        });


        // Resend for a failed bubble. The same bean is marked loading, its resend flag is cleared,
        // and addTextBean rewrites its fields and appends it to textList again before the request
        // is repeated.
        textAdapter.setOnMycallBack(new TextAdapter.MyCallBack() {
            @Override
            public void reSend(TextBean textBean) {
                String flowId = "";
                // "languageId_" holds the target id with fallback defaultlangId, and "languageId"
                // holds the source id with fallback defaultTarlangId.
                String tarLangId = (String) JSPUtils.get(voiceActivity, "languageId_", PApplication.application.defaultlangId);
                String srclangId = (String) JSPUtils.get(voiceActivity, "languageId", PApplication.application.defaultTarlangId);


                String question = textBean.issue;

                // The question bean stores the target id whatever the direction.
                String langId = tarLangId;
                textBean.isLoading = true;
                textBean.isNeedResend = false;
                // Type "1" marks a question bubble; answers added in getGoogleAnswer use "2".
                addTextBean(flowId, question, "", langId, "1", textBean);

                // The direction swaps the argument order: with source id A and target id B, page 0
                // sends (A, B) and page 1 sends (B, A).
                if (isSrc2Tar) {
                    voiceActivity.voiceFragment.getGoogleAnswer(srclangId, tarLangId, question, textBean);

                } else {
                    voiceActivity.voiceFragment.getGoogleAnswer(tarLangId, srclangId, question, textBean);

                }


                textAdapter.notifyDataSetChanged();
            }
        });
        // Only IME_ACTION_SEND sends anything, but returning true consumes every editor action.
        inputTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Two checks in turn: empty text gives please_input_text, while text of only
                    // spaces, such as three blanks, passes the first check and fails the
                    // trimmed-length check with send_cant_empty.
                    if (JStringUtils.isEmpty("" + inputTv.getText())) {
                        JToastUtils.showShort(getActivity(), R.string.please_input_text);
                    } else if (inputTv.getText().toString().trim().length() == 0) {
                        JToastUtils.showShort(voiceActivity, R.string.send_cant_empty);

                    } else {
                        String flowId = "";
                        TextBean textBean = new TextBean();
                        textBean.isLoading = true;//显示加载中
                        // A random UUID with its dashes removed, 32 hex characters, sent as
                        // issueId to pair the question with its answer.
                        textBean.issueId = ("" + UUID.randomUUID()).replace("-", "");

                        String tarLangId = (String) JSPUtils.get(voiceActivity, "languageId_", PApplication.application.defaultlangId);
                        String srclangId = (String) JSPUtils.get(voiceActivity, "languageId", PApplication.application.defaultTarlangId);

                        String question = inputTv.getText().toString();

                        String langId = tarLangId;
                        // The bubble is added before the request is made, so it shows as loading
                        // at once.
                        addTextBean(flowId, question, "", langId, "1", textBean);
                        if (isSrc2Tar) {
                            voiceActivity.voiceFragment.getGoogleAnswer(srclangId, tarLangId, inputTv.getText().toString(), textBean);
                        } else {
                            voiceActivity.voiceFragment.getGoogleAnswer(tarLangId, srclangId, inputTv.getText().toString(), textBean);
                        }
                        // Cleared only after the text has been read for both the bubble and the
                        // request.
                        inputTv.setText("");
                    }
                }
                return true;
            }
        });
        // Needed so refreshTextList receives the RefreshTextList event; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // On list scroll: in text mode the keyboard is hidden; in voice mode the panel collapses
        // and the expand icon shows, as in the collapse branch of the Suoxiao toggle.
        mRecyclerView.setScrollMove(new XListView.ScrollMove() {
            @Override
            public void scroll() {
                if (inputTv.getVisibility() == View.VISIBLE) {
                    hindKeyBorad();
                } else {
                    voiceRl.setVisibility(View.GONE);
                    iSSuoxiao = false;
                    Suoxiao.setImageResource(R.mipmap.large);
                }

            }
        });


        // Lets the host activity stop playback and recording through stopVoice.
        voiceActivity.setCancelSpeak(new MainActivity.CancelSpeak() {
            @Override
            public void cancelSpeak() {
                stopVoice();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Leaving the screen stops the adapter's players and cancels any recording through
     * dismissCancel.
     */
    @Override
    public void onStop() {
        super.onStop();

        stopVoice();

    }

    /**
     * Stops each of the adapter's two players when present, then runs dismissCancel, which also
     * cancels a recording and restores the controls.
     */
    private void stopVoice() {

        if (textAdapter.ttsPlayerUtil_nuance != null) {

            textAdapter.ttsPlayerUtil_nuance.stop();
        }
        Log.i("tiancb", "onStop");

        if (textAdapter.ttsPlayer != null) {
            textAdapter.ttsPlayer.stop2Play();
        }


        dismissCancel();

    }

    /**
     * Shared click handler for Suoxiao and the two keyboard buttons, which switch between voice
     * mode and text mode.
     */
    View.OnClickListener textViewOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_voice_lan:
                    TCAgent.onEvent(getActivity(), getActivity().getString(R.string.event_id_text_lan));


                    break;
                // Voice mode needs a network connection; without one only a toast is shown and the
                // mode stays as it was.
                case R.id.main_voice_keyboard:
                    //判断网络连接情况
                    if (!voiceActivity.isConnect()) {
                        JToastUtils.showShort(getActivity(), getString(R.string.network_tips));
                    } else {
                        userTimeCallBack.usertime(10);
                        // Compared with "first", which is also the fallback, so code 20 is
                        // reported when the GuideText_ key is missing or still holds "first".
                        if ("first".equals("" + JSPUtils.get(getActivity(), "GuideText_", "first"))) {
                            userTimeCallBack.usertime(20);
                        }

                        hindKeyBorad();
                        TCAgent.onEvent(getActivity(), getActivity().getString(R.string.event_id_text_keyboard));
                        Suoxiao.setVisibility(View.VISIBLE);
                        voiceRl.setVisibility(View.VISIBLE);
                        inputTv.setVisibility(View.GONE);
                        textkeyboardBtn.setVisibility(View.VISIBLE);
                        voicekeyboardBtn.setVisibility(View.GONE);
                    }

                    break;
                // Text mode hides the voice panel and its toggle, shows and focuses the input, and
                // opens the keyboard. The two keyboard buttons swap, so exactly one of them is
                // visible.
                case R.id.main_text_keyboard:
                    voiceRl.setVisibility(View.GONE);
                    Suoxiao.setVisibility(View.GONE);
                    inputTv.setVisibility(View.VISIBLE);
                    inputTv.requestFocus();
                    showKeyBoard();


                    voicekeyboardBtn.setVisibility(View.VISIBLE);
                    textkeyboardBtn.setVisibility(View.GONE);

                    mSpeakTarget.setGravity(Gravity.CENTER_HORIZONTAL);
                    mSpeak.setGravity(Gravity.CENTER_HORIZONTAL);


                    break;
                // Toggles the voice panel and swaps the icon between large and suoxiao, keeping
                // iSSuoxiao in step.
                case R.id.main_voice_suoxiao:
                    if (iSSuoxiao) {
                        voiceRl.setVisibility(View.GONE);
                        iSSuoxiao = false;
                        Suoxiao.setImageResource(R.mipmap.large);
                    } else {
                        voiceRl.setVisibility(View.VISIBLE);
                        Suoxiao.setImageResource(R.mipmap.suoxiao);
                        iSSuoxiao = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forces the soft keyboard onto inputTv and reports code 10.
     */
    public void showKeyBoard() {
        InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.showSoftInput(inputTv, InputMethodManager.SHOW_FORCED);
        userTimeCallBack.usertime(10);
    }

    /**
     * Does nothing until onCreateView has set voiceActivity. Otherwise it hides the keyboard
     * through the input's window token when the input method is active.
     */
    public void hindKeyBorad() {

        if (voiceActivity != null) {
            InputMethodManager imm = (InputMethodManager) voiceActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(inputTv.getWindowToken(), 0);
            }
        }

    }


    /**
     * Highlights the target label and sets the tip to R.string.say followed by the Foreign2Lan
     * form of the target label's text; that tip then picks the recognizer.
     */
    private void setTargetLan() {
        mSpeak.setTextColor(getResources().getColor(R.color.color_unselect));
        mSpeakTarget.setTextColor(getResources().getColor(R.color.color_select));
        mLanTips.setText("说" + LanguageUtil.Foreign2Lan("" + mSpeakTarget.getText()));
    }

    private void setSourceLan() {
        mSpeak.setTextColor(getResources().getColor(R.color.color_select));
        mSpeakTarget.setTextColor(getResources().getColor(R.color.color_unselect));
        mLanTips.setText("说" + LanguageUtil.Foreign2Lan("" + mSpeak.getText()));
    }

    /**
     * Direction flag read by every send path: true sends (source, target), false sends (target,
     * source).
     */
    public boolean isSrc2Tar = true;

    /**
     * Pages are the prebuilt views in mGuideViews. instantiateItem returns each view itself as the
     * page key, which is why isViewFromObject can compare by identity.
     */
    public class SelectVoice extends PagerAdapter {

        @Override
        public int getCount() {

            return mGuideViews.size();
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(mGuideViews.get(position), 0);

            return mGuideViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public Parcelable saveState() {

            return super.saveState();
        }

        @Override
        public void finishUpdate(View container) {


        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

            super.restoreState(state, loader);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(mGuideViews.get(position));
        }
    }

    /**
     * These two arrays run in parallel: page 0 gets bg_yellow and voice_yellow, page 1 gets bg_red
     * and voice_red, and the length of bgSrc sets the page count, which is two.
     */
    int bgSrc[] = new int[]{R.mipmap.bg_yellow, R.mipmap.bg_red};
    int huatongSrc[] = new int[]{R.mipmap.voice_yellow, R.mipmap.voice_red};

    private ArrayList<View> mGuideViews = new ArrayList<View>();

    /**
     * Builds one page view per bgSrc entry. The list is cleared first so that a repeated call does
     * not double the pages.
     */
    public void initViews() {

        mGuideViews.clear();
        for (int i = 0; i < bgSrc.length; i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.main_voice_view_item, null);

            final ImageView voiceInputAnimation = (ImageView) view.findViewById(R.id.voice_input_animation);
            final RelativeLayout voiceBg = (RelativeLayout) view.findViewById(R.id.main_voice_view_bg);
            final ImageView huaTong = (ImageView) view.findViewById(R.id.main_voice_src);
            final TextView mTips = (TextView) view.findViewById(R.id.main_voice_text);
            // Captured for the click handler: 0 is the source page and 1 the target page.
            final int position = i;
            huaTong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // isend blocks a second recording while one is in progress. It is cleared by
                    // dismissCancel, by a recognizer Error or empty result, and by a successful answer in
                    // getGoogleAnswer.
                    if (isend != true) {
                        isend = true;
                        stopVoice();//停止播放
                        //显示 录音提示
                        String tarLangId = (String) JSPUtils.get(voiceActivity, "languageId_", PApplication.application.defaultlangId);
                        String srclangId = (String) JSPUtils.get(voiceActivity, "languageId", PApplication.application.defaultTarlangId);

                        showCancel();

                        // The tip minus R.string.say is matched against R.string.chinese and
                        // R.string.english. Any other name goes to voiceUtil_foreign; for example,
                        // a tip made of R.string.say plus R.string.english goes down the else
                        // branch with isChinese false.
                        if (!(getString(R.string.chinese).equals((mLanTips.getText() + "").replace(getString(R.string.say), "")) || getString(R.string.english).equals((mLanTips.getText() + "").replace(getString(R.string.say), "")))) {
                            //外国语录音
                            isForegin = 1;
                            String languageName;
                            // Page 0 reads "languageName" with fallback defaultlangName, and page
                            // 1 reads "languageName_" with fallback defaultTarlangName; these
                            // fallbacks differ from those used for the buttons in onCreateView.
                            if (position == 0) {
                                languageName = JSPUtils.get(getActivity(), "languageName", PApplication.application.defaultlangName) + "";

                            } else {
                                languageName = JSPUtils.get(getActivity(), "languageName_", PApplication.application.defaultTarlangName) + "";

                            }

                            // Copies captured by the callback so it uses the ids read when
                            // recording began.
                            final String finalSrclangId = srclangId;
                            final String finalTarLangId = tarLangId;

                            // The recognizer receives the animation, tip, microphone, background
                            // and mSpeak views to drive the recording display, and it reports back
                            // through the listener.
                            voiceUtil_foreign.start(languageName, voiceInputAnimation, mTips, huaTong, voiceBg, mSpeak, new VoiceReCogUtil_New.SubmitSuccessListener() {
                                @Override
                                public void successDo(String result) {
                                    // The controls are restored before the result is checked, so
                                    // both empty and non-empty results unlock the pager.
                                    dismissCancel_Result();
                                    // An empty recognition result restores the buttons and clears
                                    // the recording guard. No bubble is added and no request is sent.
                                    if (result == null || "".equalsIgnoreCase(result)) {
                                        isend = false;
                                        return;
                                    }
                                    String flowId = "";


                                    String question = result;
                                    TextBean textBean = new TextBean();
                                    textBean.isLoading = true;//显示加载中
                                    textBean.issueId = ("" + UUID.randomUUID()).replace("-", "");

                                    // As with typed text, the bubble stores the target id whatever
                                    // the direction.
                                    String langId = tarLangId;
                                    addTextBean(flowId, question, "", langId, "1", textBean);
                                    if (isSrc2Tar) {
                                        // textBean.issue equals result here, because addTextBean
                                        // has just set it.
                                        voiceActivity.voiceFragment.getGoogleAnswer(finalSrclangId, finalTarLangId, textBean.issue, textBean);

                                    } else {
                                        voiceActivity.voiceFragment.getGoogleAnswer(finalTarLangId, finalSrclangId, textBean.issue, textBean);

                                    }
                                }

                                @Override
                                public void Error() {
                                    // A recognizer error clears the guard and restores the
                                    // controls; no bubble is added.
                                    isend = false;
                                    dismissCancel_Result();
                                }
                            });
                        } else {
                            //中英文录音
                            isForegin = 0;


                            // This analytics event is sent only on the Chinese and English path.
                            TCAgent.onEvent(voiceActivity, voiceActivity.getString(R.string.event_id_text_voice));
                            boolean isChinese;
                            // isChinese is true only when the stripped tip equals
                            // R.string.chinese; the English match gives false.
                            if (getString(R.string.chinese).equals((mLanTips.getText() + "").replace(getString(R.string.say), ""))) {
                                isChinese = true;
                            } else {
                                isChinese = false;
                            }

                            final String finalSrclangId = srclangId;
                            final String finalTarLangId = tarLangId;
                            voiceReCogUtil_new.startListen(isChinese, voiceInputAnimation, mTips, huaTong, voiceBg, mSpeak, new VoiceReCogUtil_New.SubmitSuccessListener() {
                                @Override
                                public void successDo(String result) {
                                    dismissCancel_Result();
                                    if (result == null || "".equalsIgnoreCase(result)) {
                                        isend = false;
                                        return;
                                    }
                                    String flowId = "";


                                    String question = result;
                                    TextBean textBean = new TextBean();
                                    textBean.isLoading = true;//显示加载中
                                    textBean.issueId = ("" + UUID.randomUUID()).replace("-", "");

                                    String langId = tarLangId;
                                    addTextBean(flowId, question, "", langId, "1", textBean);
                                    if (isSrc2Tar) {
                                        voiceActivity.voiceFragment.getGoogleAnswer(finalSrclangId, finalTarLangId, textBean.issue, textBean);

                                    } else {
                                        voiceActivity.voiceFragment.getGoogleAnswer(finalTarLangId, finalSrclangId, textBean.issue, textBean);

                                    }
                                }

                                @Override
                                public void Error() {
                                    isend = false;
                                    dismissCancel_Result();
                                }
                            });
                        }
                    }
                }
            });
            voiceBg.setBackgroundResource(bgSrc[i]);
            huaTong.setImageResource(huatongSrc[i]);
            mGuideViews.add(view);
        }
    }

    /**
     * A pull-down fetches the next older page from the current timePoint.
     */
    @Override
    public void onRefresh() {
        initListData(false);
    }

    public UserTimeCallBack userTimeCallBack;
    /**
     * Recording guard checked by the microphone handler in initViews. It is set when recording
     * starts and cleared by dismissCancel, the recognizer callbacks and a successful answer in
     * getGoogleAnswer.
     */
    boolean isend = false;

    /**
     * Left empty because pull-up loading is disabled in onCreateView.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Ends both the pull-up and the pull-down indicators of the list.
     */
    public void stopLoading() {
        mRecyclerView.stopLoadMore();
        mRecyclerView.stopRefresh();
    }

    /**
     * EventBus calls this on the main thread for events posted with tag RefreshTextList, and the
     * message is ignored. Resetting the cursor, hasNoMore and the list makes the reload start
     * again from the newest page.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "RefreshTextList")
    private void refreshTextList(String message) {
        timePoint = "";
        hasNoMore = false;
        textList.clear();
        initListData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sends one history request and does nothing while linearLayout is null. The isFirst parameter
     * does not change what it does.
     */
    public void initListData(boolean isFirst) {
        if (hasNoMore) {
            JToastUtils.showShort(voiceActivity, R.string.no_more_msg);
            stopLoading();
        } else {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
                // The body is the default parameter map plus timePoint and pageSize, serialized to
                // JSON.
                Map<String, Object> param = HttpCore.getDefaultParam(voiceActivity);
                param.put("timePoint", timePoint);
                param.put("pageSize", pageSize);
                String string = Conf.Url.GetUrLPath(Conf.Url.HTTPURL_TEXT_LIST_NEW);
                Log.i("TextFragment", "string = " + string);


                JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_TEXT_LIST_NEW), JSON.toJSONString(param), TextListResult.class, new Response.Listener<TextListResult>() {
                    @Override
                    public void onResponse(TextListResult result) {
                        // A result of "1" means success; any other value shows the error layout.
                        if ("1".equalsIgnoreCase(result.result)) {

                            // An empty cursor means a first page, so it replaces the list rather
                            // than adding to it.
                            if ("".equalsIgnoreCase(timePoint)) {
                                textList.clear();
                            }

                            // Each bean goes to index 0, so the page's order is reversed in front
                            // of what is already there: a response [x, y, z] over [a] gives [z, y,
                            // x, a].
                            for (TextBean bean : result.data.list) {
                                textList.add(0, bean);
                            }
                            // A new adapter is built for each successful response and replaces the
                            // textAdapter field, so addTextBean and getGoogleAnswer notify this
                            // one from then on. Its resend callback repeats the one set in
                            // onCreateView.
                            textAdapter = new TextAdapter(getActivity(), textList);
                            textAdapter.setOnMycallBack(new TextAdapter.MyCallBack() {
                                @Override
                                public void reSend(TextBean textBean) {


                                    String flowId = "";
                                    String tarLangId = (String) JSPUtils.get(voiceActivity, "languageId_", PApplication.application.defaultlangId);
                                    String srclangId = (String) JSPUtils.get(voiceActivity, "languageId", PApplication.application.defaultTarlangId);


                                    String question = textBean.issue;

                                    String langId = tarLangId;
                                    textBean.isLoading = true;
                                    textBean.isNeedResend = false;
                                    addTextBean(flowId, question, "", langId, "1", textBean);

                                    if (isSrc2Tar) {
                                        voiceActivity.voiceFragment.getGoogleAnswer(srclangId, tarLangId, question, textBean);

                                    } else {
                                        voiceActivity.voiceFragment.getGoogleAnswer(tarLangId, srclangId, question, textBean);

                                    }


                                    textAdapter.notifyDataSetChanged();
                                }
                            });
                            mRecyclerView.setAdapter(textAdapter);
                            stopLoading();
                            // A page shorter than 10 is the last one. Walking demoList backwards
                            // and inserting each at index 0 keeps its order: [d1, d2] ends up as
                            // [d1, d2, ...]. hasNoMore then stops further loads.
                            if (result.data.list.size() < 10) {
                                for (int i = result.data.demoList.size() - 1; i >= 0; i--) {
                                    textList.add(0, result.data.demoList.get(i));
                                }
                                hasNoMore = true;
                            } else {
                                // After a full page the cursor becomes the timePoint of the top
                                // entry, which is the last item of the server's page; for [x, y,
                                // z] that is z.
                                timePoint = textList.get(0).timePoint;
                            }

                        } else {

                            // A non-success result shows the error layout.
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network error shows the error layout and stops the indicators.
                        linearLayout.setVisibility(View.VISIBLE);
                        stopLoading();
                    }
                });
            }
        }

    }


    /**
     * The callback receives numeric codes: 10, 20 and 30 from taps and mode switches, and the
     * counter from getGoogleAnswer.
     */
    public void setUserTimeCallBack(UserTimeCallBack callBack) {
        userTimeCallBack = callBack;
    }

    public interface UserTimeCallBack {
        void usertime(int time);
    }

    /**
     * Counts getGoogleAnswer calls. The third call reports 3 and resets it to 0, so calls 3, 6, 9
     * and so on each report 3.
     */
    public int useTime = 0;
    public boolean isFirst = true;

    /**
     * Posts one phrase together with its language pair and issueId. The request goes to
     * HTTPURL_SUBMIT_TEXT_NEW; the two log lines print the HTTPURL_SUBMIT_TEXT path.
     */
    public void getGoogleAnswer(String srcLangId, String tarLangId, String issue, final TextBean textBean) {
        useTime++;
        if (useTime >= 3) {
            userTimeCallBack.usertime(useTime);
            useTime = 0;
        }

        Log.i("tiancb", Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SUBMIT_TEXT));
        String string = Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SUBMIT_TEXT);
        Log.i("tiancb", "string = " + string);
        //开始请求网络
        Map<String, Object> param = HttpCore.getDefaultParam(voiceActivity);
        param.put("srcLangId", srcLangId);
        param.put("tarLangId", tarLangId);

        param.put("issue", issue);
        param.put("issueId", textBean.issueId);


        JCall.JsonResultRequest(Request.Method.POST, Conf.Url.GetUrLPath(Conf.Url.HTTPURL_SUBMIT_TEXT_NEW), JSON.toJSONString(param), SubmitTextResult.class, new Response.Listener<SubmitTextResult>() {
            @Override
            public void onResponse(SubmitTextResult result) {
                // On success the question stops loading, and an answer bean of type "2", marked
                // isNew, is appended with the flowId, answer and langId from the response. A
                // non-empty doOtherMsg is shown as a toast, and isend is cleared.
                if ("1".equalsIgnoreCase(result.result)) {

                    textBean.isLoading = false;//关闭加载
                    // 添加 答案
                    TextBean tBanswer = new TextBean();
                    tBanswer.isNew = true;//最新答案提示
                    tBanswer.answerId = result.data.answerId;

                    addTextBean(result.data.flowId, "", result.data.answer, result.data.langId, "2", tBanswer);
                    if (!JStringUtils.isEmpty(result.data.doOtherMsg)) {
                        JToastUtils.showShort(voiceActivity, result.data.doOtherMsg);
                    }
                    isend = false;
                } else {
                    // A failed result turns the question into a resend bubble and shows the
                    // server's msg; isend is left as it was.
                    textBean.isLoading = false;//关闭加载
                    textBean.isNeedResend = true;
                    textAdapter.notifyDataSetChanged();
                    JToastUtils.showShort(voiceActivity, result.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error also marks the bubble for resend, but shows no toast.
                textBean.isNeedResend = true;
                textBean.isLoading = false;
                textAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Overwrites the five fields on the given bean, appends it, refreshes the adapter and scrolls
     * to the position equal to the new list size, the end of the list. The caller's bean object is
     * the one stored.
     */
    public void addTextBean(String flowId, String question, String answer, String langId, String type, TextBean textBean) {
        textBean.flowId = flowId;
        textBean.issue = question;
        textBean.answer = answer;
        textBean.langId = langId;
        textBean.type = type;
        textList.add(textBean);
        textAdapter.notifyDataSetChanged();
        mRecyclerView.setSelection(textList.size());
    }



    public void setTextLangshow()
    // 设置语言显示
    {

        String langShowNameText = (String) JSPUtils.get(getActivity(), "languageName", PApplication.application.defaultlangName);
    }

    public interface TextScreenChangeCallBack {
        void screenChang(int src_index, int target_index);
    }

    //监听输入框
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Stops this fragment's own TTS player and unregisters from EventBus so refreshTextList is no
     * longer called; the adapter's players are stopped by stopVoice in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ttsPlayer.stopPlay();
        //注销事件订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created and initialized in onCreateView, and stopped in onDestroy.
     */
    private TTSPlayerUtil ttsPlayer;


}
