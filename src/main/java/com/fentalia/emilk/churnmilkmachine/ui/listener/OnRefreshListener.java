package com.fentalia.emilk.churnmilkmachine.ui.listener;

/** ListView滚动监听接口 */
public interface OnRefreshListener {
	/** 上拉加载 */
    abstract void onLoadingMore();
    /** 下拉刷新 */
    void onDownPullRefresh();
}
