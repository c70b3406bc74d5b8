package com.renritra.billexpert.view.slide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.renritra.jiaxinglife.R;

/**
 * Wraps a ListAdapter whose rows hold an R.id.expandable_toggle_button and an R.id.expandable
 * part. A click on the toggle shows or hides that row's part; opening one row closes the row open
 * before, so at most one is open.
 */
public class SlideExpandableListAdapter extends WrapperListAdapterImpl {
	private int openPosition = -1;
	/** The expandable part showing openPosition, or null once its row was recycled. */
	private View openExpandable;

	public SlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		final View expandable = row.findViewById(R.id.expandable);
		View toggle = row.findViewById(R.id.expandable_toggle_button);
		if (expandable == null || toggle == null) {
			return row;
		}
		if (position == openPosition) {
			expandable.setVisibility(View.VISIBLE);
			openExpandable = expandable;
		} else {
			expandable.setVisibility(View.GONE);
			if (openExpandable == expandable) {
				openExpandable = null;
			}
		}
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == openPosition) {
					collapseLastOpen();
				} else {
					collapseLastOpen();
					expandable.setVisibility(View.VISIBLE);
					openExpandable = expandable;
					openPosition = position;
				}
			}
		});
		return row;
	}

	/** Closes the open row; returns whether one was open. */
	public boolean collapseLastOpen() {
		if (openPosition == -1) {
			return false;
		}
		if (openExpandable != null) {
			openExpandable.setVisibility(View.GONE);
			openExpandable = null;
		}
		openPosition = -1;
		return true;
	}
}
