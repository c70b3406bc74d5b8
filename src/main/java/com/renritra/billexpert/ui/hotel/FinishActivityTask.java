/*
 * Runnable that finishes the HotelActivity it holds each time it is run.
 */
package com.renritra.billexpert.ui.hotel;

class FinishActivityTask implements Runnable {
    final HotelActivity activity;

    FinishActivityTask(HotelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
