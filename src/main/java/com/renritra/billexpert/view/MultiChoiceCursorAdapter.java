/*
 * Cursor-backed adapter for a multi-choice dialog list. Each row is inflated from the multi-choice
 * layout, shows the label column's text, and has its checked state in the list view set from the
 * cursor's checked column.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.renritra.jiaxinglife.R;

class MultiChoiceCursorAdapter extends CursorAdapter {
    final SuiDialogControllerEx.AlertParams params;
    private final SuiDialogControllerEx.RecycleListView listView;
    private final int labelColumn;
    private final int checkedColumn;

    MultiChoiceCursorAdapter(SuiDialogControllerEx.AlertParams params, Context cxt, Cursor cursor,
            boolean autoRequery, SuiDialogControllerEx.RecycleListView listView) {
        super(cxt, cursor, autoRequery);
        this.params = params;
        this.listView = listView;
        final Cursor c = getCursor();
        // Column indexes are resolved once from the names in params, so a missing column throws
        // IllegalArgumentException here rather than while binding.
        labelColumn = c.getColumnIndexOrThrow(params.labelColumn);
        checkedColumn = c.getColumnIndexOrThrow(params.valueColumn);
    }

    @Override
    public View newView(Context cxt, Cursor cursor, ViewGroup parent) {
        return params.inflater.inflate(
                R.layout.select_dialog_multichoice,
                parent, false);
    }

    @Override
    public void bindView(View view, Context cxt, Cursor cursor) {
        final CheckedTextView text = (CheckedTextView)
                view.findViewById(R.id.text1);
        text.setText(cursor.getString(labelColumn));
        // The row is checked only when the column holds exactly 1; 0, 2 or any other value clears
        // it, so the list's check state follows the cursor on each bind.
        listView.setItemChecked(cursor.getPosition(),
                cursor.getInt(checkedColumn) == 1);
    }
}
