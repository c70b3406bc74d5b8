/*
 * Array adapter for a checkable item list. Whenever a row view is produced, it marks that position
 * checked in the list view if the params' checkedItems entry for it is true.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class CheckableArrayAdapter extends ArrayAdapter<CharSequence> {

    final SuiDialogControllerEx.AlertParams params;
    private final SuiDialogControllerEx.RecycleListView listView;

    CheckableArrayAdapter(SuiDialogControllerEx.AlertParams params, Context cxt,
            int resource, int textViewResourceId, CharSequence[] items,
            SuiDialogControllerEx.RecycleListView listView) {
        super(cxt, resource, textViewResourceId, items);
        this.params = params;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Only sets checks and never clears them. When checkedItems is not null it must have an
        // entry for every position.
        if (params.checkedItems != null
                && params.checkedItems[position]) {
            listView.setItemChecked(position, true);
        }
        return view;
    }
}
