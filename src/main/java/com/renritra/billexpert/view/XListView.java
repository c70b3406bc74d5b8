package com.renritra.billexpert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header and a "more" footer. Pulling the header open past its full
 * height and letting go calls onRefresh; pulling up at the end of the list, or a click on the
 * footer, calls onLoadMore. stopRefresh and stopLoadMore close them again. The header is the
 * list's first row, so list positions are one ahead of adapter positions.
 */
public class XListView extends ListView {
	private static final float FRICTION = 1.8f;
	/** A pull up at the end longer than this loads more. */
	private static final int LOAD_MORE_DELTA = 50;

	private final LinearLayout headerContainer;
	/** The header's content; its height is the pull needed to refresh. */
	final TextView measuredView;
	int measuredViewHeight;
	private final TextView footerView;
	private PullListener listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private float lastY = -1;
	private float pulledUp;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		measuredView = new TextView(context);
		measuredView.setGravity(Gravity.CENTER);
		headerContainer = new LinearLayout(context);
		headerContainer.setGravity(Gravity.BOTTOM);
		// A fixed height keeps the content full size while the container is closed to 0.
		headerContainer.addView(measuredView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (60 * density)));
		// The list measures a row of height 0 at its full height, so the container closed to 0
		// sits in a wrapper row.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);
		showHeaderText(false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, (int) (16 * density), 0, (int) (16 * density));
		// The container shrinks to nothing while the footer is gone.
		LinearLayout footerContainer = new LinearLayout(context);
		footerContainer.addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(footerContainer, null, false);
		setPullLoadEnable(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reads the content height once the list is laid out; a hidden list lays out nothing.
		if (measuredViewHeight == 0) {
			getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutListener(this));
		}
	}

	public void setXListViewListener(PullListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		measuredView.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	/** Shows the footer and lets it load more, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable) {
			loading = false;
			footerView.setText("查看更多");
			footerView.setVisibility(VISIBLE);
			footerView.setOnClickListener(new ListFooterClickListener(this));
		} else {
			footerView.setVisibility(GONE);
			footerView.setOnClickListener(null);
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showHeaderText(false);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
			showHeaderText(false);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setText("查看更多");
		}
	}

	void onFooterClicked() {
		startLoadMore();
	}

	private void startLoadMore() {
		if (loading || !pullLoadEnabled) {
			return;
		}
		loading = true;
		footerView.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void showHeaderText(boolean release) {
		String state = refreshing ? "正在刷新..." : release ? "松开刷新数据" : "下拉刷新";
		measuredView.setText(refreshTime == null ? state : state + "\n最近更新: " + refreshTime);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1 || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			pulledUp = 0;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int headerHeight = headerContainer.getLayoutParams().height;
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				setHeaderHeight((int) (headerHeight + dy / FRICTION));
				showHeaderText(headerContainer.getLayoutParams().height > measuredViewHeight);
				setSelection(0);
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pulledUp -= dy / FRICTION;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& headerContainer.getLayoutParams().height > 0) {
				if (headerContainer.getLayoutParams().height > measuredViewHeight) {
					refreshing = true;
					setHeaderHeight(measuredViewHeight);
					showHeaderText(false);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			} else if (pulledUp > LOAD_MORE_DELTA && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface PullListener {
		void onRefresh();

		void onLoadMore();
	}
}
