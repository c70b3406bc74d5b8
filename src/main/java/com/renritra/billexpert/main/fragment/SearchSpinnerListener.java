/*
 * Stores the selected spinner position as SearchActivity's searchType, which
 * SearchResponseListener reads to pick shop (0) or goods (1) results; losing the selection leaves
 * it unchanged.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;
import android.widget.AdapterView;

class SearchSpinnerListener implements AdapterView.OnItemSelectedListener {


    final SearchActivity activity;

    SearchSpinnerListener(SearchActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.searchType = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
