/*
 * Finishes the given PayCardActivity when run, so that closing it can be posted or scheduled as a
 * Runnable.
 */
package com.renritra.billexpert.ui.fragment;

class CloseActivityRunnable implements Runnable {

        final PayCardActivity activity;

        CloseActivityRunnable(PayCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }
