package com.renritra.billexpert.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a loading label, the refreshable view and a second loading
 * label. Dragging down at the top of the view (or up at its end) opens the matching label; letting
 * go past its full height starts a refresh and calls the listener until onRefreshComplete().
 * Children declared in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Sets the texts of the loading labels it was made for. */
	public static class LoadingLayoutProxy {
		private final LoadingLayout[] layouts;

		LoadingLayoutProxy(LoadingLayout... layouts) {
			this.layouts = layouts;
		}

		public void setPullLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.labels[0] = label;
				l.show(l.state);
			}
		}

		public void setReleaseLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.labels[1] = label;
				l.show(l.state);
			}
		}

		public void setRefreshingLabel(CharSequence label) {
			for (LoadingLayout l : layouts) {
				l.labels[2] = label;
				l.show(l.state);
			}
		}
	}

	static class LoadingLayout extends TextView {
		/** Pull, release and refreshing texts, indexed by state. */
		final CharSequence[] labels;
		int state;

		LoadingLayout(Context context, CharSequence pull, CharSequence release) {
			super(context);
			labels = new CharSequence[] { pull, release, "正在载入..." };
			setGravity(Gravity.CENTER);
			show(0);
		}

		void show(int state) {
			this.state = state;
			setText(labels[state]);
		}
	}

	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int touchSlop;
	/** Full height of a label; a pull at least this long starts a refresh. */
	private final int loadingHeight;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> refreshListener;
	private float initialY;
	/** The label being pulled open: null, headerLayout or footerLayout. */
	private LoadingLayout pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, "下拉刷新...", "松开刷新...");
		footerLayout = new LoadingLayout(context, "上拉加载...", "松开加载...");
		refreshableView = createRefreshableView(context, attrs);
		// The XML attributes reach the refreshable view too; its visibility follows this view's.
		refreshableView.setVisibility(VISIBLE);
		super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && includeEnd) {
			return new LoadingLayoutProxy(headerLayout, footerLayout);
		}
		return includeStart ? new LoadingLayoutProxy(headerLayout)
				: includeEnd ? new LoadingLayoutProxy(footerLayout) : new LoadingLayoutProxy();
	}

	/** Closes the open label after a refresh and allows the next pull. */
	public final void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			reset();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			pulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - initialY;
			if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
				pulling = headerLayout;
			} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
				pulling = footerLayout;
			}
			break;
		}
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pulling == null || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - initialY) / FRICTION;
			int height = (int) Math.max(0, pulling == headerLayout ? dy : -dy);
			setLabelHeight(pulling, height);
			pulling.show(height >= loadingHeight ? 1 : 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling.state == 1 && refreshListener != null) {
				refreshing = true;
				setLabelHeight(pulling, loadingHeight);
				pulling.show(2);
				if (pulling == headerLayout) {
					refreshListener.onPullDownToRefresh(this);
				} else {
					refreshListener.onPullUpToRefresh(this);
				}
			} else {
				reset();
			}
			return true;
		}
		return true;
	}

	private void reset() {
		pulling = null;
		setLabelHeight(headerLayout, 0);
		setLabelHeight(footerLayout, 0);
		headerLayout.show(0);
		footerLayout.show(0);
	}

	private static void setLabelHeight(View label, int height) {
		ViewGroup.LayoutParams lp = label.getLayoutParams();
		lp.height = height;
		label.setLayoutParams(lp);
	}
}
