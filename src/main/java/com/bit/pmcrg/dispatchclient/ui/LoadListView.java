package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bit.pmcrg.dispatchclient.R;

/**
 * ListView that shows a loading footer and asks for more data when scrolled to the bottom and
 * idle. It also reports press down and up to the listener.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	View footerView; // footerview
	boolean isLoading; // whether is loading
	PressListener loadMoreListener; // callback
	boolean hasNoMoreData;
	int lastVisibleIndex; // lastVisibleIndex
	int totalItemCount; // total number of items in list

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoadListView(Context context) {
		super(context);
		this.context = context;
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * A new footer is inflated on each call. With fewer than 15 items no scroll listener is set
	 * either, so no load callbacks ever fire. A null adapter throws.
	 */
	private void addLoadFooter(Context context, ListAdapter adapter) {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.footer_layout, null);
		footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
		// the footer is only shown for lists of at least 15 items
		if (adapter.getCount() < 15) {
			return;
		}
		addFooterView(footerView);
		setOnScrollListener(this);
	}

	private Context context;

	// call when the loading is finish, need to hide the footer view and change
	// the state
	// param hasNoMoreData Flag indicate if there are more data on the server
	public void finishLoad(boolean hasNoMoreData) {
		// Needs setAdapter to have run first; footerView is null before that.
		isLoading = false;
		footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
		this.hasNoMoreData = hasNoMoreData;
	}

	// when scrolling, record the visible range of the list view
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// One past the last visible position. For example, first 10 with 6 visible gives 16, which
		// equals totalItemCount (footer included) at the bottom.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	// callback when scroll state is changed
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// check the following condition:
		// lastvisibleItem == adapter.getCount()
		// scroll state is idle
		// not be loading now
		if (totalItemCount == lastVisibleIndex
				&& scrollState == SCROLL_STATE_IDLE) {
			// While loading, or once the server has no more data, reaching the bottom only calls
			// onPressUp. loadMoreListener must be set through setInterface first.
			if (isLoading || hasNoMoreData) {
				loadMoreListener.onPressUp();
			} else {
				// Stays true until finishLoad, so onReset is not called twice.
				isLoading = true;
				footerView.findViewById(R.id.load_layout).setVisibility(
						View.VISIBLE);
				loadMoreListener.onReset();
			}

		}
		// if not the last one
		else {
			// Needs at least two items below the view. For example, a total of 20 with last index
			// 19 calls nothing.
			if (totalItemCount - lastVisibleIndex > 1) {
				loadMoreListener.onPressDown();
			}
		}
	}

	// when using the listview need to call this to set adapter to the listview
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter, as older ListView versions require.
		addLoadFooter(context, adapter);
		super.setAdapter(adapter);
	}

	// create an callback interface, user need to use this interface to reload
	// the date
	public void setInterface(PressListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

}
