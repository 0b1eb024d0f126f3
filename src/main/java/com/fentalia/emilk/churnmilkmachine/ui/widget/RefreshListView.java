/*
 * Adds pull-to-refresh and load-more to a list through padding alone. Header and footer are added
 * once and hidden by a negative top padding equal to their measured height. Touch moves while the
 * first position shows become header padding and one of three states, and lifting in the release
 * state fires onDownPullRefresh. A scroll that stops on the last position shows the footer and
 * fires onLoadingMore. Each stays open until the caller calls hideHeaderView or hideFooterView,
 * and banSliding stops either from starting.
 */
package com.fentalia.emilk.churnmilkmachine.ui.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.listener.OnRefreshListener;
import com.ixralin.app.eMilk.R;

/**
 * A ListView with a pull-down header (refresh) and a footer shown when the list is scrolled to its
 * end (load more). The listener's work ends with hideHeaderView or hideFooterView.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int PULL_DOWN = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;

    private View header;
    private View footer;
    private ImageView arrowIV;
    private View progressPB;
    private TextView stateTV;
    private TextView timeTV;
    private int headerHeight;
    private int footerHeight;
    /**
     * Drives the header's arrow, spinner and text through setState.
     */
    private int state = PULL_DOWN;
    /** Y of the touch that started the pull, -1 when none. */
    private int downY = -1;
    /**
     * True from showing the footer until hideFooterView, so one stop does not ask twice.
     */
    private boolean loadingMore;
    /** When true neither pulling down nor loading more starts. */
    private boolean banSliding;
    private OnRefreshListener listener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = inflate(context, com.tool.R.layout.listview_header, null);
        arrowIV = (ImageView) header.findViewById(com.tool.R.id.iv_listview_header_arrow);
        progressPB = header.findViewById(com.tool.R.id.pb_listview_header);
        stateTV = (TextView) header.findViewById(com.tool.R.id.tv_listview_header_state);
        timeTV = (TextView) header.findViewById(com.tool.R.id.tv_listview_header_last_update_time);
        // measure(0, 0) is an unspecified measure, giving the natural height before any layout.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight();
        // A negative padding of its full height pushes the header above the list's top.
        header.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(header);

        footer = inflate(context, com.tool.R.layout.listview_footer, null);
        footer.measure(0, 0);
        footerHeight = footer.getMeasuredHeight();
        footer.setPadding(0, -footerHeight, 0, 0);
        addFooterView(footer);
        // The list listens to itself; another setOnScrollListener call would replace this and stop
        // load-more.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setBanSliding(boolean banSliding) {
        this.banSliding = banSliding;
    }

    /** Ends a refresh: the header slides away and shows the time of this refresh. */
    public void hideHeaderView() {
        header.setPadding(0, -headerHeight, 0, 0);
        // Back to PULL_DOWN so the next pull starts afresh.
        setState(PULL_DOWN);
        timeTV.setText(getContext().getString(R.string.last_rush_time)
                + DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
    }

    /** Ends a load-more. */
    public void hideFooterView() {
        footer.setPadding(0, -footerHeight, 0, 0);
        loadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull only starts while position 0, the header, is showing, and not during a
                // refresh or while banned.
                if (banSliding || state == REFRESHING || getFirstVisiblePosition() != 0) {
                    break;
                }
                if (downY == -1) {
                    // Starts the pull from here when no ACTION_DOWN position was kept.
                    downY = y;
                }
                // The header follows half the finger's way down; past its own height it asks to be
                // released.
                int top = (y - downY) / 2 - headerHeight;
                // With a header 100 high, a drag of 150 gives top -25 (pull down) and a drag of
                // 260 gives 30 (release); a drag of 0 or upward gives -100 or less, and the list
                // scrolls as usual.
                if (top > -headerHeight) {
                    header.setPadding(0, top, 0, 0);
                    setState(top > 0 ? RELEASE : PULL_DOWN);
                    // Consumed, so the list does not scroll while the header is being pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // A cancel counts as a lift, so a cancelled gesture in the release state still
                // refreshes.
                if (state == RELEASE) {
                    // The header is fully shown and stays so until hideHeaderView.
                    header.setPadding(0, 0, 0, 0);
                    setState(REFRESHING);
                    if (listener != null) {
                        listener.onDownPullRefresh();
                    }
                } else if (state == PULL_DOWN) {
                    // Too short a pull snaps the header back out of sight; in REFRESHING nothing
                    // changes.
                    header.setPadding(0, -headerHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setState(int newState) {
        state = newState;
        arrowIV.setVisibility(state == REFRESHING ? View.INVISIBLE : View.VISIBLE);
        // The arrow turns over once the pull passes the release point.
        arrowIV.setRotation(state == RELEASE ? 180 : 0);
        progressPB.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        stateTV.setText(state == PULL_DOWN ? R.string.next_rush
                : state == RELEASE ? R.string.loosen_rush : R.string.rush_ing);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolled to the footer and stopped: show it and ask for more.
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && !banSliding
                && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last position is the footer; a list
            // short enough to fit on screen meets this on any stop.
            loadingMore = true;
            footer.setPadding(0, 0, 0, 0);
            // Scrolls to the footer just shown so it comes into view.
            setSelection(getCount() - 1);
            if (listener != null) {
                listener.onLoadingMore();
            }
        }
    }

    /**
     * Required by the interface; nothing is done per scroll.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
