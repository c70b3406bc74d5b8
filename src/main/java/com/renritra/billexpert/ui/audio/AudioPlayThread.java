/*
 * Replays the voice file named by the "para" value while the activity's playing flag holds,
 * counting plays in the activity's progress field. After the play that finds progress at 8, it
 * hands PlaybackStopTask to the UI thread and exits.
 */
package com.renritra.billexpert.ui.audio;

import com.renritra.billexpert.audio.AudioPlayer;
import com.renritra.billexpert.util2.AudioCache;
import com.renritra.billexpert.util2.StorageDirs;

class AudioPlayThread extends Thread {
	final AudioBaseActivity activity;
	private final String parameter;

	AudioPlayThread(AudioBaseActivity activity, String parameter) {
		this.activity = activity;
		this.parameter = parameter;
	}

	@Override
	public void run() {
		String wavFilename;

		while (activity.playing) {
			wavFilename = AudioCache.getQueryParam("para", this.parameter);
			AudioPlayer.getInstance().playFile(this.activity, StorageDirs.wavDir, wavFilename);// 播放语音文件

			// Starting from 0, the clip plays nine times: counts 0 to 7 are raised after plays one
			// to eight, and the ninth play sees 8. A progress of -1 set by stopAudio skips
			// counting.
			if (this.activity.progress >= 0 && this.activity.progress <= 8) {
				if (this.activity.progress == 8) {
					this.activity.runOnUiThread(new PlaybackStopTask(this));
					break;
				} else {
					this.activity.progress++;
				}
			}
		}

	}
}
