/*
 * Grows a header row when the list is pulled down at its top, and a bottom margin on the footer
 * when it is pulled up at its end. Both grow by the finger's raw move divided by OFFSET_RADIO, in
 * onTouchEvent, which also passes every event on to ListView. The release decides: a header taller
 * than its content height starts a refresh, and a footer margin above mPullLoadMoreDelta starts a
 * load. onScroll starts loads as well, and startLoadMore is the gate for every load.
 * mPullRefreshing and mPullLoading stay set until the caller calls stopRefresh or stopLoadMore.
 */
package com.fenlera.iol8te.te.widge.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarilin.te.R;

/**
 * A ListView with pull-to-refresh and load-more. Pulled down at its top, a header opens; released when the
 * header is fully open, it reports onRefresh and stays open until stopRefresh. Pulled up at its end, or
 * scrolled by the user to its end, or its footer tapped, it reports onLoadMore and shows the footer as loading
 * until stopLoadMore. The header is the list's first row, so the rows of the adapter start at position 1.
 * A tap where there is no row is reported to the OnTouchBlankPositionListener, and the start of each drag of
 * the list to the ScrollMove.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** How much a finger's move opens the header or footer: the move divided by this. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * These states drive only the header's and footer's arrow, progress bar and hint. NORMAL
     * offers the action, READY means a release now triggers it, and LOADING means it is in
     * progress.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    public interface ScrollMove {
        void scroll();
    }

    private IXListViewListener mListViewListener;
    private OnTouchBlankPositionListener mTouchBlankListener;
    private ScrollMove mScrollMove;
    /**
     * The caller's scroll listener. The list registers itself with ListView, so the caller's
     * listener is kept here and called from the list's own callbacks.
     */
    private OnScrollListener mScrollListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Whether the last row was visible at the previous onScroll, so that a load starts only when
     * it newly comes into view.
     */
    private boolean mLastItemVisible;

    /**
     * -1 means no event since the last gesture ended. The first event seen, even without its down,
     * then becomes the reference, and its delta is 0.
     */
    private float mLastY = -1;
    private float mDownY;
    private boolean mMoved;
    /**
     * The down fell where there is no row.
     */
    private boolean mBlankDown;
    private final int mTouchSlop;

    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHint;
    /**
     * Header height past which a release refreshes, and at which the header stays while
     * refreshing.
     */
    private int mHeaderContentHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private LinearLayout mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHint;
    /**
     * Footer bottom margin past which a release loads more.
     */
    private int mPullLoadMoreDelta;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The list listens to its own scrolls; setOnScrollListener is overridden below, so a
        // caller cannot replace this registration.
        super.setOnScrollListener(this);

        mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fenlera_xlistview_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.fenlera_xlistview_header_content);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.fenlera_xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.fenlera_xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.fenlera_xlistview_header_hint);
        mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.fenlera_xlistview_header_height);
        // The header starts at height 0, so it takes no room until pulled.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Added with no data and as not selectable.
        addHeaderView(mHeaderView, null, false);

        mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fenlera_xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.fenlera_xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.fenlera_xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.fenlera_xlistview_footer_hint);
        mPullLoadMoreDelta = getResources().getDimensionPixelSize(R.dimen.fenlera_xlistview_footer_height);
        // The footer content starts hidden, and the footer itself is added only in setAdapter.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the first adapter, so that it stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the content's place in the header; pulls stop because of the flag, not
        // the visibility.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any load in progress and resets the footer, and from then on a tap
            // on the footer starts a load.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            // Disabled, the footer content takes no room and taps on it do nothing.
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankListener = listener;
    }

    public void setScrollMove(ScrollMove scrollMove) {
        mScrollMove = scrollMove;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is in progress. Once refreshing is cleared,
        // resetHeaderHeight closes the header to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load: the footer offers more again.
     */
    public void stopLoadMore() {
        // Only a load in progress is ended; the footer goes back to its normal hint.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public boolean isRefreshing() {
        return mPullRefreshing;
    }

    public boolean isLoadingMore() {
        return mPullLoading;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mDownY = mLastY;
                mMoved = false;
                // Recorded at the down, so a tap counts as blank only if both its down and its up
                // are off every row.
                mBlankDown = pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Raw screen coordinates keep the reference still while the list and header move
                // under the finger.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The ScrollMove is told once per gesture, when the finger first moves past the
                // slop from the down.
                if (!mMoved && Math.abs(ev.getRawY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                    if (mScrollMove != null) {
                        mScrollMove.scroll();
                    }
                }
                // The header grows while the first row, the header, is shown and the header is
                // either already open or the finger moves down, so a pull up on an open header
                // shrinks it. A 90 pixel move down adds 50 pixels of header.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // Used only when the header branch does not apply and the footer, the last
                    // row, is shown (getCount includes header and footer). The margin grows by the
                    // upward move, so a 36 pixel move up adds 20.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            }
            // Every action other than down and move ends the pull here, up and cancel included.
            default: {
                mLastY = -1;
                // A blank tap needs an up with no move past the slop, and both the down and the up
                // off every row.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mMoved && mBlankDown && mTouchBlankListener != null
                        && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
                    mTouchBlankListener.onTouchBlank(ev);
                }
                // A release strictly taller than the content height, the READY state, starts one
                // refresh; a refresh that is already running is not reported again.
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderContentHeight) {
                    mPullRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                // Runs after the refresh check, so a refresh just triggered leaves the header at
                // its full content height and any other release closes it.
                resetHeaderHeight();
                // The margin is read before it is zeroed below; startLoadMore itself ignores the
                // release while a load is in progress.
                if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadMoreDelta) {
                    startLoadMore();
                }
                setFooterBottomMargin(0);
                break;
            }
        }
        // ListView gets every event too, so the list scrolls as usual while a pull is measured.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The user scrolling the list onto its footer loads more, once each time the footer comes into view.
        boolean lastItemVisible = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // A load starts only when the last row newly appears, while the list is scrolling rather
        // than idle, and the list holds more than its header and footer. An empty adapter
        // therefore never loads.
        if (lastItemVisible && !mLastItemVisible && mScrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        mLastItemVisible = lastItemVisible;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startLoadMore() {
        // When loading is disabled or a load is already running this does nothing, so taps, pulls
        // and scrolls during a load report onLoadMore only once.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        // The header's layout height is its visible height; it is changed only through
        // setHeaderVisibleHeight.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Clamped at 0, so a pull up past closed leaves the header at 0.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // The float delta is truncated, so a move that comes to under one pixel after OFFSET_RADIO
        // does not change the header.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // While refreshing, the header keeps its loading look however far it is pulled.
            setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the header, at position 0, at the top of the list while it grows.
        setSelection(0);
    }

    /**
     * While refreshing the header stays open at its full height; otherwise it closes.
     */
    private void resetHeaderHeight() {
        setHeaderVisibleHeight(mPullRefreshing ? mHeaderContentHeight : 0);
    }

    private void setHeaderState(int state) {
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        // The arrow turns around when a release would refresh.
        mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
        mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mHeaderHint.setText(state == STATE_LOADING ? R.string.fenlera_xlistview_header_hint_loading
                : state == STATE_READY ? R.string.fenlera_xlistview_header_hint_ready
                : R.string.fenlera_xlistview_header_hint_normal);
    }

    private int getFooterBottomMargin() {
        // The cast needs the footer content's parent to be a LinearLayout.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        // Clamped at 0, like the header height.
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
        if (!mPullLoading) {
            // READY when a release would load; the look is left alone while loading.
            setFooterState(getFooterBottomMargin() > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    private void setFooterState(int state) {
        mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        // While loading, the progress bar replaces the hint; the ready text shows only in READY.
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mFooterHint.setText(state == STATE_READY ? R.string.fenlera_xlistview_footer_hint_ready
                : R.string.fenlera_xlistview_footer_hint_normal);
    }
}
