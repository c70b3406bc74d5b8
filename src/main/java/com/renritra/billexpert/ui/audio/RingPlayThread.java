/*
 * Loops the raw ring_single resource through the secondary AudioPlayer while the activity's
 * playing flag holds. A fresh stream is opened on each pass, so every loop plays the sound from
 * its start.
 */
package com.renritra.billexpert.ui.audio;

import com.renritra.billexpert.audio.AudioPlayer;
import com.renritra.jiaxinglife.R;

import java.io.DataInputStream;
import java.io.InputStream;

class RingPlayThread extends Thread {
	final AudioBaseActivity activity;

	RingPlayThread(AudioBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		while (this.activity.playing) {
			// 读取闹铃
			final InputStream is = this.activity.getResources().openRawResource(R.raw.ring_single);
			final DataInputStream dis = new DataInputStream(is);
			AudioPlayer.getSecondaryInstance().playStream(this.activity, dis);
		}
	}

}
