/*
 * Scrolls a StretchScrollView's content back toward 0. Each message 1 moves releaseScrollY by one
 * returnStep, scrolls the content to it and queues the next message 20 ms later.
 */
package com.renritra.billexpert.view;

import android.os.Handler;
import android.os.Message;

class StretchHandler extends Handler {
	final StretchScrollView scrollView;

	StretchHandler(StretchScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (1 == msg.what) {
			if (0 == scrollView.releaseScrollY || !scrollView.isReturning) {
				return;
			}
			scrollView.releaseScrollY -= scrollView.returnStep;
			// 如果执行完scroll后越过了0，则置为0
			if (scrollView.returnStep < 0 && scrollView.releaseScrollY > 0 || scrollView.returnStep > 0 && scrollView.releaseScrollY < 0) {
				scrollView.releaseScrollY = 0;
			}
			scrollView.contentView.scrollTo(0, scrollView.releaseScrollY);
			sendEmptyMessageDelayed(1, 20);
		}
	}
}
