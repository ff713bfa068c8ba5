/*
 * Base FragmentActivity whose three setContentView overloads each call initInjector with
 * BEFORE_SET_CONTENT, then the platform setContentView, then initInjector with AFTER_SET_CONTENT.
 * It also gives subclasses an overridable click hook and short-toast helpers that take either text
 * or a string resource.
 */
package com.fenlera.iol8te.te.ui.user;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jsoft.jfk.injector.JInjector;
import com.jsoft.jfk.utils.JToastUtils;

/**
 * JActivity
 * 
 */
public abstract class JActivity_New extends FragmentActivity {

	public JActivity_New() {
	}

	@Override
	public void setContentView(int layoutResID) {
		initInjector(JInjector.InjectWhere.BEFORE_SET_CONTENT);

		super.setContentView(layoutResID);

		initInjector(JInjector.InjectWhere.AFTER_SET_CONTENT);
	}

	private void initInjector(JInjector.InjectWhere where) {
	}

	/**
	 * The default body is empty, so a subclass that does not override it ignores clicks.
	 */
	public void viewOnClickListener(View v) {
	}

	public void showShortToast(String str) {
		JToastUtils.showShort(this, str);
	}

	public void showShortToast(int strResId) {
		JToastUtils.showShort(this, strResId);
	}

	@Override
	public void setContentView(android.view.View view) {
		initInjector(JInjector.InjectWhere.BEFORE_SET_CONTENT);
		super.setContentView(view);
		initInjector(JInjector.InjectWhere.AFTER_SET_CONTENT);
	}

	@Override
	public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
		initInjector(JInjector.InjectWhere.BEFORE_SET_CONTENT);
		super.setContentView(view, params);
		initInjector(JInjector.InjectWhere.AFTER_SET_CONTENT);
	}

}
