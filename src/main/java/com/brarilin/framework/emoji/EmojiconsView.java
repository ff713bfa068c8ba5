/*
 * Lays out a weighted grid above a tab row, both driven by a list of pages. The grid's adapter
 * reads mShown, which showPage fills from the chosen page before refreshing the grid. A grid click
 * looks the emoji up in mShown by position, moves it to the front of mRecent and then calls the
 * listener. A recent page copies mRecent when it is shown, so it does not change while it is open.
 */
package com.brarilin.framework.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilin.framework.emoji.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: a grid of the current page's emojis and, when there is more than one page, a
 * row of tabs (the pages' icons) to switch pages. A click on an emoji goes to the
 * {@link OnEmojiconViewClickedListener} and puts the emoji first among the recent ones, which a
 * recent page shows the next time it is opened.
 */
public class EmojiconsView extends LinearLayout {

    private static final int COLUMNS = 8;
    /**
     * Recent emojis are kept to three rows of the grid: 8 × 3 = 24.
     */
    private static final int RECENT_MAX = COLUMNS * 3;
    private static final int EMOJI_TEXT_SP = 24;

    private final LinearLayout mTabs;
    private final List<Emojicon> mRecent = new ArrayList<>();
    /**
     * Snapshot the adapter reads; grid positions index into it.
     */
    private final List<Emojicon> mShown = new ArrayList<>();
    private final BaseAdapter mAdapter = new EmojiAdapter();
    private List<EmojiconPage> mPages = new ArrayList<>();
    private OnEmojiconViewClickedListener mOnEmojiconViewClickedListener;

    public interface OnEmojiconViewClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public EmojiconsView(Context context) {
        this(context, null);
    }

    public EmojiconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Emojicon emojicon = mShown.get(position);
                addRecent(emojicon);
                if (mOnEmojiconViewClickedListener != null) {
                    mOnEmojiconViewClickedListener.onEmojiconClicked(emojicon);
                }
            }
        });
        // Weight 1, with the tab row at its own height, lets the grid take the height left above
        // the tabs.
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        mTabs = new LinearLayout(context);
        mTabs.setVisibility(GONE);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the first page and one tab for each page.
     */
    public void setPages(List<EmojiconPage> pages) {
        // Keeps the caller's list itself rather than a copy; tab clicks read it later by index.
        mPages = pages;
        mTabs.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ImageView tab = new ImageView(getContext());
            // Icon 0 means no tab icon; the tab still takes an equal share of the row width.
            if (pages.get(i).getIcon() != 0) {
                tab.setImageResource(pages.get(i).getIcon());
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(index);
                }
            });
            mTabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // A single page needs no switching, so its tab row stays hidden; an empty list leaves the
        // grid as it was.
        mTabs.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }

    public void setOnEmojiconViewClickedListener(OnEmojiconViewClickedListener listener) {
        this.mOnEmojiconViewClickedListener = listener;
    }

    private void showPage(int index) {
        EmojiconPage page = mPages.get(index);
        mShown.clear();
        if (page.isRecent()) {
            mShown.addAll(mRecent);
        } else {
            for (Emojicon emojicon : page.getEmojicons()) {
                mShown.add(emojicon);
            }
        }
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // Exactly one tab, the shown one, ends up selected.
            mTabs.getChildAt(i).setSelected(i == index);
        }
    }

    private void addRecent(Emojicon emojicon) {
        for (int i = 0; i < mRecent.size(); i++) {
            // Duplicates are matched by emoji text, so clicking one already listed moves it to the
            // front instead of adding it twice.
            if (mRecent.get(i).getEmoji().equals(emojicon.getEmoji())) {
                mRecent.remove(i);
                break;
            }
        }
        mRecent.add(0, emojicon);
        // Example: with 24 kept, a new emoji makes 25, and the oldest, now at index 24, is
        // dropped; a moved one keeps the size at 24.
        if (mRecent.size() > RECENT_MAX) {
            mRecent.remove(RECENT_MAX);
        }
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                // Gravity and size are set only on a new view; a reused view already has them, so
                // only its text changes.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, EMOJI_TEXT_SP);
            }
            textView.setText(mShown.get(position).getEmoji());
            return textView;
        }
    }
}
