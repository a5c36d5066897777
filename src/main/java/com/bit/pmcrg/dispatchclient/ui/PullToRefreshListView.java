/*
 * List view that shows a loading header when scrolling stops at the top, and reports when the
 * bottom comes into or out of view. setAdapter inflates and measures the header and hides it with
 * negative top padding equal to its height. onScroll tells the ActionCallback each time the bottom
 * becomes or stops being visible. onScrollStateChanged reveals the header when scrolling stops at
 * the first item and calls onFinish, then blocks further loads until setLoadComplete hides it
 * again. setInterface must be called before any scroll event, since both scroll handlers call the
 * callback.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bit.pmcrg.dispatchclient.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private Context context;
	View headerView;
	int scrollState;
	int headerHeight;
	boolean isLoading = false;
	boolean loadComplete = false;
	/**
	 * Starts true, so a list that fits fully on screen reports nothing at first, while one whose
	 * end is off screen reports false on the first scroll.
	 */
	private volatile boolean isAtBottom = true;
	int firstVisibleItem;
	ActionCallback refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		this.context = context;
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void startRefresh() {
		setHeaderPadding(20);
	}

	private void setHeaderPadding(int margin) {
		headerView.setPadding(headerView.getPaddingLeft(), margin, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
		headerView.invalidate();
	}

	private void initHeader(Context context, Adapter adapter) {
		headerView = LayoutInflater.from(context).inflate(R.layout.header_layout, this, false);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// Example: a header measured at 60 px gets top padding -60, which moves it fully out of
		// view.
		setHeaderPadding(-headerHeight);
		setOnScrollListener(this);
		// The header is inflated on every call but added only for 20 or more items, and only
		// before the first adapter is set.
		if (adapter.getCount() >= 20 && this.getAdapter() == null) {
			this.addHeaderView((headerView));
		}
	}

	// Measure the headerView, get the layoutParams pull down so that View.layout
	// method can be set to display
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int childHeightSpec;
		int lpHeight = params.height;
		// A positive fixed height is measured exactly; wrap or match height is measured
		// unconstrained, so the measured height is the content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Clears the loading flag and hides the header again; passing true stops any further top
	 * refresh.
	 */
	public void setLoadComplete(boolean complete) {
		isLoading = false;
		loadComplete = complete;
		setHeaderPadding(-headerHeight);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// Example: 30 items with the first visible at 25 and 5 visible gives 25+5 = 30, so the
		// bottom is visible.
		if (totalItemCount == firstVisibleItem+visibleItemCount) {
			if(!isAtBottom) {
				isAtBottom = true;
				refreshListener.onResult(isAtBottom);
			}
		}else if(isAtBottom){
			isAtBottom = false;
			refreshListener.onResult(isAtBottom);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// A refresh fires only when scrolling stops with item 0 first, no load is running and
		// loading has not been marked complete.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem == 0 && !isLoading && !loadComplete) {
			startRefresh();
			refreshListener.onFinish();
			isLoading = true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		initHeader(context, adapter);
		super.setAdapter(adapter);
	}

	public void setInterface(ActionCallback refreshListener) {
		this.refreshListener = refreshListener;
	}
}
