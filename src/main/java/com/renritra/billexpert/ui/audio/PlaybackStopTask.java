/*
 * Run on the UI thread by AudioPlayThread when counting ends: it stops audio first, then reports a
 * finish that was not caused by a swipe.
 */
package com.renritra.billexpert.ui.audio;

class PlaybackStopTask implements Runnable {

	final AudioPlayThread playThread;

	PlaybackStopTask(AudioPlayThread playThread) {
		this.playThread = playThread;
	}

	@Override
	public void run() {
		this.playThread.activity.stopAudio();
		this.playThread.activity.onPlayFinished(false);
	}

}
