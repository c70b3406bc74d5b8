package com.renritra.billexpert.view.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide open through a SlideExpandableListAdapter, and whose views with the
 * ids given to setItemActionListener report their clicks with the row and its position.
 */
public class ActionSlideExpandableListView extends ListView {
	private SlideExpandableListAdapter slideAdapter;
	private OnActionClickListener actionListener;
	private int[] actionIds;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The adapter is wrapped in a SlideExpandableListAdapter unless it is one already. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		slideAdapter = adapter instanceof SlideExpandableListAdapter ? (SlideExpandableListAdapter) adapter
				: new SlideExpandableListAdapter(adapter);
		super.setAdapter(new WrapperListAdapterImpl(slideAdapter) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final View row = wrapped.getView(position, convertView, parent);
				if (actionIds != null) {
					for (int id : actionIds) {
						View button = row.findViewById(id);
						if (button != null) {
							button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View clicked) {
									if (actionListener != null) {
										actionListener.onClick(row, clicked, position);
									}
								}
							});
						}
					}
				}
				return row;
			}
		});
	}

	public void setItemActionListener(OnActionClickListener listener, int... ids) {
		actionListener = listener;
		actionIds = ids;
	}

	/** Closes the open row, if any. */
	public void collapse() {
		if (slideAdapter != null) {
			slideAdapter.collapseLastOpen();
		}
	}

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}
}
