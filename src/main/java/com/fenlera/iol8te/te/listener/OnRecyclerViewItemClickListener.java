/*
 * Callback that receives the clicked view and its item object from a list.
 */
package com.fenlera.iol8te.te.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object o);
}
