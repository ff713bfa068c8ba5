/*
 * Offers typed findViewById helpers that cast to whatever View type the caller assigns. A wrong
 * type fails with ClassCastException, and the listener variant throws NullPointerException when
 * the id is not found.
 */
package com.fenlera.iol8te.te.utils;

import android.view.View;

public class JViewUtils {
	private JViewUtils() {
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		return (T) view.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id, View.OnClickListener onClickListener) {
		T v = (T) view.findViewById(id);
		v.setOnClickListener(onClickListener);
		return v;
	}
}
