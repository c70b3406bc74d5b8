/*
 * Shows the top button once the scroll view is scrolled more than 400 pixels, checked on every
 * touch: a scrollY of 401 shows it, 400 hides it.
 */
package com.renritra.billexpert.main.fragment;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    final LifeGroupFragment owner;

    ScrollTouchListener(LifeGroupFragment owner) {
        this.owner=owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.pageCount = owner.scrollView.getScrollY();
        if (owner.pageCount > 400) {
            owner.toTopButton.setVisibility(View.VISIBLE);
        } else {
            owner.toTopButton.setVisibility(View.GONE);
        }
        // Returning false lets the scroll view still handle the touch itself.
        return false;
    }
}
