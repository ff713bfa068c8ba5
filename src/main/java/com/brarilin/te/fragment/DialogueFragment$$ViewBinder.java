/*
 * Wires a DialogueFragment to its inflated layout in one pass. bind looks up each id through the
 * Finder, casts it to the field's widget type and stores it; for most ids it also attaches a
 * DebouncingOnClickListener that calls the fragment's single onClick. The returned Unbinder keeps
 * the target and calls reset, which nulls the same fields. bind must run after the layout exists
 * and before the fragment reads these fields. A layout element of the wrong class throws
 * ClassCastException during bind.
 */
package com.brarilin.te.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.SwipeRefreshView;

import org.kymjs.kjframe.widget.RoundImageView;

/**
 * Binds fragment fields to views in the inflated layout and routes clicks on the listed ids to
 * DialogueFragment.onClick. unbind clears the same fields.
 */
public class DialogueFragment$$ViewBinder<T extends DialogueFragment> implements ViewBinder<T>
{
    /**
     * findRequiredView throws when an id is absent from source, using the description string in
     * the message, so every listed id must exist in the layout.
     */
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source)
    {
        // childView holds the field-only bindings near the end, which get no click listener.
        View childView;
        // Reused for every lookup. Each listener reads the clicked view from its own parameter,
        // not from this variable, so reassigning view later does not change what a listener
        // reports.
        View view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_et_edittext, "field 'dialogueEtEdittext' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            // Butter Knife's DebouncingOnClickListener runs doClick only while its shared enabled
            // flag is set, and re-enables that flag with a posted runnable. A second tap on any
            // bound view before that runnable runs is dropped.
            public void doClick(View view1)
            {
                // target is a captured final, so each listener holds the fragment reference for as
                // long as its view holds the listener.
                target.onClick(view1);
            }

        });
        // The listener is attached before the field is assigned; both refer to the same view.
        target.dialogueEtEdittext = (EditText)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_rlv, "field 'dialogueRlv' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            // onClick receives the RecyclerListView itself as view1, so it can match it by id like
            // any other bound view.
            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // The list also forwards clicks here, but initRecyclerView later makes it non-clickable
        // and routes its touches to the gesture detector.
        target.dialogueRlv = (RecyclerListView)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_ll_edit, "field 'dialogueLlEdit' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // The cast must match the layout: if dialogue_ll_edit is not a LinearLayout or a subclass
        // of it, bind throws here.
        target.dialogueLlEdit = (LinearLayout)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_iv_user_pic, "field 'dialogueIvUserPic' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // RoundImageView comes from kjframe, so the layout element must be that class or a
        // subclass of it.
        target.dialogueIvUserPic = (RoundImageView)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_tv_user_name, "field 'dialogueTvUserName' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // The field is a TextView, so any TextView subclass in the layout also passes the cast.
        target.dialogueTvUserName = (TextView)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_ch_usetime, "field 'dialogueChUsetime' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // The field is typed as Chronometer, so the fragment can call its timer methods directly.
        // The view still gets a click listener like the others.
        target.dialogueChUsetime = (Chronometer)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_iv_stop_call, "field 'dialogueIvStopCall' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // CheckBox also extends Button, so this field would accept either. The CheckBox fields
        // below need the narrower type to call isChecked.
        target.dialogueIvStopCall = (Button)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_iv_silence, "field 'dialogueIvSilence' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // A CheckBox toggles its checked state before its click listener runs, so onClick already
        // sees the new value through isChecked.
        target.dialogueIvSilence = (CheckBox)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_iv_hr, "field 'dialogueIvHr' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // Toggles and then calls onClick in the same order as dialogueIvSilence.
        target.dialogueIvHr = (CheckBox)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_pl_phone, "field 'dialoguePlPhone' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // Clicks on this layout's children reach this listener only when those children do not
        // consume the tap themselves.
        target.dialoguePlPhone = (LinearLayout)view;
        ((View) (view = finder.findRequiredView(source, R.id.dialogue_bt_send, "field 'dialogueBtSend' and method 'onClick'"))).setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // dialogueBtSend is the last lookup whose description names both a field and onClick with
        // the listener attached first.
        target.dialogueBtSend = (Button)view;
        // Field only, with no click binding.
        target.dialogueSwipeRefreshLayout = (SwipeRefreshView)finder.findRequiredView(source, R.id.dialogue_SwipeRefreshLayout, "field 'dialogueSwipeRefreshLayout'");
        // The lookup comes first, so a missing id throws before this field or its listener is
        // touched.
        view = finder.findRequiredView(source, R.id.dialogue_ll_choice, "field 'dialogueLlChoice' and method 'onClick'");
        // From here on the field is assigned before the listener is attached, with the same
        // effect.
        target.dialogueLlChoice = (LinearLayout)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_iv_open_stopcall, "field 'dialogueIvOpenStopcall' and method 'onClick'");
        // An ImageView is not clickable by default, but setOnClickListener makes the view
        // clickable, so taps reach onClick.
        target.dialogueIvOpenStopcall = (ImageView)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_tv_open_nickname, "field 'dialogueTvOpenNickname' and method 'onClick'");
        // Attaching the listener makes this TextView clickable in the same way.
        target.dialogueTvOpenNickname = (TextView)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_ch_open_usetime, "field 'dialogueChOpenUsetime' and method 'onClick'");
        // This is a second Chronometer field, separate from dialogueChUsetime; the two fields
        // refer to different views.
        target.dialogueChOpenUsetime = (Chronometer)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_iv_open_hr, "field 'dialogueIvOpenHr' and method 'onClick'");
        // As with the other CheckBoxes, the toggle has already happened when onClick runs.
        target.dialogueIvOpenHr = (CheckBox)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_iv_open_mic, "field 'dialogueIvOpenMic' and method 'onClick'");
        // This CheckBox also toggles first and then calls onClick.
        target.dialogueIvOpenMic = (CheckBox)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_rl, "field 'dialogueRl' and method 'onClick'");
        // This container has its own listener. A tap on a clickable child goes to that child's
        // listener, not this one.
        target.dialogueRl = (RelativeLayout)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_iv_open, "field 'dialogueIvOpen' and method 'onClick'");
        // This ImageView is made clickable by its listener. onClick tells it apart from
        // dialogueIvOpenStopcall only by id.
        target.dialogueIvOpen = (ImageView)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_rl_accept_new_message, "field 'dialogueRlAcceptNewMessage' and method 'onClick'");
        // Like dialogueRl, this RelativeLayout's listener fires only for taps that no clickable
        // child takes.
        target.dialogueRlAcceptNewMessage = (RelativeLayout)view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // Signal icons, language labels and button captions get fields but no click listener.
        view = finder.findRequiredView(source, R.id.dialogue_iv_open_signal, "field 'dialogueIvOpenSignal'");
        // This lookup is assigned through view even though it gets no listener. Which variable is
        // used makes no difference, because the value is only cast and stored.
        target.dialogueIvOpenSignal = (ImageView)view;
        childView = finder.findRequiredView(source, R.id.dialogue_iv_signal, "field 'dialogueIvSignal'");
        target.dialogueIvSignal = (ImageView)childView;
        // The two language TextViews are bound side by side, and reset clears both.
        childView = finder.findRequiredView(source, R.id.dialogue_tv_src_lan, "field 'dialogueTvSrcLan'");
        target.dialogueTvSrcLan = (TextView)childView;
        childView = finder.findRequiredView(source, R.id.dialogue_tv_tar_lan, "field 'dialogueTvTarLan'");
        target.dialogueTvTarLan = (TextView)childView;
        // Unlike dialogueLlEdit, this LinearLayout has no listener, so taps on it are not passed
        // to onClick.
        childView = finder.findRequiredView(source, R.id.dialogue_ll_lan, "field 'dialogueLlLan'");
        target.dialogueLlLan = (LinearLayout)childView;
        childView = finder.findRequiredView(source, R.id.dialogue_tv_free_test, "field 'dialogueTvFreeTest'");
        target.dialogueTvFreeTest = (TextView)childView;
        // This TextView is distinct from the Button field dialogueIvStopCall. Both are bound here
        // and both are cleared by reset.
        childView = finder.findRequiredView(source, R.id.dialogue_tv_stop_call, "field 'mDialogueTvStopCall'");
        target.mDialogueTvStopCall = (TextView)childView;
        childView = finder.findRequiredView(source, R.id.dialogue_tv_silence, "field 'mDialogueTvSilence'");
        target.mDialogueTvSilence = (TextView)childView;
        childView = finder.findRequiredView(source, R.id.dialogue_tv_hr, "field 'mDialogueTvHr'");
        target.mDialogueTvHr = (TextView)childView;
        // These ids only get a click listener; the fragment keeps no field for them.
        view = finder.findRequiredView(source, R.id.dialogue_iv_open_pic, "method 'onClick'");
        // With no field, the listener is the only thing that ties this view to the fragment.
        // onClick can recognise it only by view1's id.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // Forwarded like the rest. The fragment receives only the view, so its id is the only way
        // to tell this view apart.
        view = finder.findRequiredView(source, R.id.dialogue_ll_picture, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_ll_camera, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // dialogue_ll has no case in onClick and falls to the default branch.
        view = finder.findRequiredView(source, R.id.dialogue_ll, "method 'onClick'");
        // Even though onClick does not handle it, this listener makes the container clickable, so
        // it consumes taps that would otherwise reach its parent.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // This listener also keeps calling onClick on the same fragment, as the others do.
        view = finder.findRequiredView(source, R.id.dialogue_iv_down, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        view = finder.findRequiredView(source, R.id.dialogue_ll_open, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // This is the last lookup. If any earlier id was missing, bind has already thrown and no
        // Unbinder is returned.
        view = finder.findRequiredView(source, R.id.dialogue_iv_open_down, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View view1)
            {
                target.onClick(view1);
            }

        });
        // The Unbinder only closes over target. Calling unbind more than once just nulls the
        // fields again.
        return new Unbinder()
        {
            @Override
            public void unbind()
            {
                // reset takes DialogueFragment rather than T. Every T is a DialogueFragment, so
                // target can be passed as is.
                reset(target);
            }
        };
    }

    /**
     * Nulls every field that bind assigned, while the listeners stay on the views. The
     * fragment's null checks on views after onDestroyView rely on this.
     */
    public static void reset(DialogueFragment target)
    {
        // Fields are cleared in the order bind assigned them. Ids bound only for clicks have no
        // field and so have nothing to clear.
        target.dialogueEtEdittext = null;
        target.dialogueRlv = null;
        target.dialogueLlEdit = null;
        target.dialogueIvUserPic = null;
        target.dialogueTvUserName = null;
        target.dialogueChUsetime = null;
        target.dialogueIvStopCall = null;
        target.dialogueIvSilence = null;
        target.dialogueIvHr = null;
        target.dialoguePlPhone = null;
        target.dialogueBtSend = null;
        target.dialogueSwipeRefreshLayout = null;
        target.dialogueLlChoice = null;
        target.dialogueIvOpenStopcall = null;
        target.dialogueTvOpenNickname = null;
        target.dialogueChOpenUsetime = null;
        target.dialogueIvOpenHr = null;
        target.dialogueIvOpenMic = null;
        target.dialogueRl = null;
        target.dialogueIvOpen = null;
        target.dialogueRlAcceptNewMessage = null;
        target.dialogueIvOpenSignal = null;
        target.dialogueIvSignal = null;
        target.dialogueTvSrcLan = null;
        target.dialogueTvTarLan = null;
        target.dialogueLlLan = null;
        target.dialogueTvFreeTest = null;
        target.mDialogueTvStopCall = null;
        target.mDialogueTvSilence = null;
        // This is the last field. After it, every field that bind set reads null.
        target.mDialogueTvHr = null;
    }
}
