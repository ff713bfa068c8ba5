/*
 * Connects MultiLanguageActivity's view fields to the inflated layout and routes their clicks back
 * to it. bind looks up nineteen views by id in source, casts each one and stores it in the
 * matching field on target. It also gives every view a debouncing click listener that forwards to
 * target.onClick. The returned Unbinder calls reset, which nulls the same nineteen fields, so bind
 * has to run after the layout is inflated and the fields must not be read after unbind.
 */
package com.brarilin.te.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brarilin.te.R;
import com.brarilin.framework.widget.RippleView;

/**
 * MultiLanguageActivity$$ViewBinder
 * 多语言的设置
 */
public class MultiLanguageActivity$$ViewBinder<T extends MultiLanguageActivity> implements ViewBinder<T> {
    /**
     * Every lookup is required, so a layout that lacks any one of these ids stops binding at that
     * view with an exception. Fields assigned before that point keep their values.
     */
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // One local is reused for each lookup in turn; each block finishes with it before the next
        // one reassigns it.
        View view;
        // findRequiredView throws IllegalStateException when the id is absent under source. The
        // description string names the field and method, and it appears only in that exception's
        // message.
        view = finder.findRequiredView(source, R.id.common_title_bar_back, "field 'commonTitleBarBack' and method 'onClick'");
        // The cast must match the view class the layout declares for this id; any other class
        // throws ClassCastException here, before the listener is set.
        target.commonTitleBarBack = (ImageView) view;
        // ButterKnife's debouncing listener drops a click that arrives before it re-enables itself
        // on the main thread, so a fast double tap reaches onClick once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        // All nineteen listeners call the same target.onClick and pass the clicked
                        // view. The activity tells them apart by view.getId().
                        target.onClick(p0);
                    }
                });
        // The ripple row around the back icon is bound the same way as the icon itself, so a tap
        // on either one reaches onClick, each with its own id.
        view = finder.findRequiredView(source, R.id.common_title_bar_back_rl, "field 'commonTitleBarBackRl' and method 'onClick'");
        target.commonTitleBarBackRl = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The close, title, dismiss and package views follow the same pattern: each is found, cast
        // and given its own listener instance, and none of them shares a listener object.
        view = finder.findRequiredView(source, R.id.common_title_bar_close, "field 'commonTitleBarClose' and method 'onClick'");
        target.commonTitleBarClose = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.common_title_bar_close_rl, "field 'commonTitleBarCloseRl' and method 'onClick'");
        target.commonTitleBarCloseRl = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The title is clickable as well; whether a click on it does anything depends only on the
        // switch in the activity's onClick.
        view = finder.findRequiredView(source, R.id.common_title_bar_title, "field 'commonTitleBarTitle' and method 'onClick'");
        target.commonTitleBarTitle = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.common_title_bar_dimiss, "field 'commonTitleBarDimiss' and method 'onClick'");
        target.commonTitleBarDimiss = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.common_title_bar_dimiss_rl, "field 'commonTitleBarDimissRl' and method 'onClick'");
        target.commonTitleBarDimissRl = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.common_title_bar_package, "field 'commonTitleBarPackage' and method 'onClick'");
        target.commonTitleBarPackage = (TextView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.common_title_bar_package_rl, "field 'commonTitleBarPackageRl' and method 'onClick'");
        target.commonTitleBarPackageRl = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // From here on come the language rows. Each language has an indicator icon (iv_) and a
        // ripple row (rlv_), and both are wired to onClick.
        view = finder.findRequiredView(source, R.id.iv_settinglan_follow_system, "field 'ivSettinglanFollowSystem' and method 'onClick'");
        target.ivSettinglanFollowSystem = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // Clicks on the rlv_ rows are the ones the activity's switch matches to a language choice;
        // a click on an iv_ icon gets a case only if the switch lists its id.
        view = finder.findRequiredView(source, R.id.rlv_settinglan_follow_system, "field 'rlvSettinglanFollowSystem' and method 'onClick'");
        target.rlvSettinglanFollowSystem = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_settinglan_china, "field 'ivSettinglanChina' and method 'onClick'");
        target.ivSettinglanChina = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rlv_settinglan_china, "field 'rlvSettinglanChina' and method 'onClick'");
        target.rlvSettinglanChina = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_settinglan_english, "field 'ivSettinglanEnglish' and method 'onClick'");
        target.ivSettinglanEnglish = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rlv_settinglan_english, "field 'rlvSettinglanEnglish' and method 'onClick'");
        target.rlvSettinglanEnglish = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_settinglan_korean, "field 'ivSettinglanKorean' and method 'onClick'");
        target.ivSettinglanKorean = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rlv_settinglan_korean, "field 'rlvSettinglanKorean' and method 'onClick'");
        target.rlvSettinglanKorean = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The Japanese pair is the last one bound; there are five language pairs here, the same
        // five that the activity's indicator logic shows and hides.
        view = finder.findRequiredView(source, R.id.iv_settinglan_japanese, "field 'ivSettinglanJapanese' and method 'onClick'");
        target.ivSettinglanJapanese = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.rlv_settinglan_japanese, "field 'rlvSettinglanJapanese' and method 'onClick'");
        target.rlvSettinglanJapanese = (RippleView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.onClick(p0);
                    }
                });
        // The returned Unbinder captures the same target that bind was given, so unbind clears the
        // fields of that instance only.
        return new Unbinder() {
            @Override
            public void unbind() {
                // It passes through to the static reset, so a reset call made directly has the
                // same effect as unbind.
                reset(target);
            }
        };
    }

    /**
     * Drops every view reference so target no longer holds the views. After this, any code reading
     * these fields gets null. The listeners set in bind stay on the views.
     */
    public static void reset(MultiLanguageActivity target) {
        // The fields are nulled in the same order bind assigned them, and every field that bind
        // set is cleared here.
        target.commonTitleBarBack = null;
        target.commonTitleBarBackRl = null;
        target.commonTitleBarClose = null;
        target.commonTitleBarCloseRl = null;
        target.commonTitleBarTitle = null;
        target.commonTitleBarDimiss = null;
        target.commonTitleBarDimissRl = null;
        target.commonTitleBarPackage = null;
        target.commonTitleBarPackageRl = null;
        target.ivSettinglanFollowSystem = null;
        target.rlvSettinglanFollowSystem = null;
        target.ivSettinglanChina = null;
        target.rlvSettinglanChina = null;
        target.ivSettinglanEnglish = null;
        target.rlvSettinglanEnglish = null;
        target.ivSettinglanKorean = null;
        target.rlvSettinglanKorean = null;
        target.ivSettinglanJapanese = null;
        target.rlvSettinglanJapanese = null;
    }
}
