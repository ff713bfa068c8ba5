/*
 * Backs a list of quick questions with one row per string of the given list, each row's id being
 * its position. A null list counts as empty, so getCount returns 0 and no row is asked for.
 */
package com.fenlera.iol8te.te.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarilin.te.R;

import java.util.ArrayList;

/**
 * 快捷提问列表：每行一个问题，getItem 即问题文字。
 */
public class QuickQuestionAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> mList;

    public QuickQuestionAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fenlera_quick_question_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}
