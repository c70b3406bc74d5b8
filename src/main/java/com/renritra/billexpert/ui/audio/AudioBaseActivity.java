/*
 * Base for screens that play a voice clip and a looping ring together. Playback ends either when a
 * matching card-swipe event arrives or after the clip has played its set number of times.
 * playAudio sets the shared volatile playing flag and progress counter, then starts one
 * AudioPlayThread and one RingPlayThread that loop while playing stays true; stopAudio clears both
 * fields so those loops end. Subclasses supply the expected code and react in onPlayFinished,
 * which is told whether a swipe ended playback. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.renritra.billexpert.ui.audio;

import android.os.Bundle;

import com.renritra.billexpert.audio.AudioPlayer;
import com.renritra.billexpert.service.MessageEvent;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.util2.AudioCache;

import de.greenrobot.event.EventBus;

/**
 * 语音基类
 */
public abstract class AudioBaseActivity extends ActivityBase {
	private static String TAG = AudioBaseActivity.class.getSimpleName();

	/**
	 * The "para" value of the last string passed to playAudio; a swipe event must carry this same
	 * value as its first element.
	 */
	String parameter;
	public String codeA = "A";
	public String codeB = "B";
	public String codeC = "C";
	public String codeD = "D";
	public String codeE = "E";

	public static String swipeSuccessAction = "broadcastReceiver_swipe_success";

	protected Thread playThread;
	protected Thread ringThread;
	protected String idleValue = "-1";

	/**
	 * Read by both worker threads on every loop pass and written from the UI thread, so it is
	 * volatile.
	 */
	protected volatile Boolean playing = false;
	// 播放计数：-1 表示停止，0 表示开始，计到 8 时结束播放
	protected volatile int progress = -1;

	public abstract void onPlayFinished(boolean isSwiped);

	public abstract String getExpectedCode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	public void onEventMainThread(MessageEvent event) {
		// Only "swipecard" events with a String array payload get past these checks.
		if (event.getType() == "swipecard") {
			final String[] args = (String[]) event.getPayload();
			if (args != null) {
				LogUtils.debug(TAG, "events = " + args[0] + " = " + parameter);
				// Example: with parameter "x" and getExpectedCode() "B", payload {"x","B"} stops
				// audio and reports a swipe; {"x","C"} or a three-element array is ignored.
				if (args.length == 2 && args[0].equals(parameter) && getExpectedCode().equals(args[1])) {// para参数和code参数匹配
					stopAudio();
					onPlayFinished(true);
				}
			}
		}
	}

	/**
	 * para is the whole string: its "para" value is kept for swipe matching, while the play thread
	 * receives the whole string.
	 */
	public void playAudio(String para) {
		parameter = AudioCache.getQueryParam("para", para);
		playing = true;
		AudioPlayer.getInstance().setPlaying(playing);// 语音播放标志位传入AudioPlayer

		// Starts the play count that AudioPlayThread advances after each clip.
		progress = 0;

		LogUtils.debug(TAG, "begin play audio!");

		// 开启语音播放线程和闹铃循环播放线程
		startPlayThread(para);
		startRingThread();
	}

	/**
	 * Stopping is cooperative: both threads leave their loops the next time they check playing,
	 * and a progress of -1 stops the counting.
	 */
	public void stopAudio() {
		progress = -1;
		playing = false;
		AudioPlayer.getInstance().setPlaying(playing);
		LogUtils.debug(TAG, "stop play audio!");
	}

	/**
	 * 开启播放语音线程
	 */
	public void startPlayThread(String paras) {
		try {
			playThread = new AudioPlayThread(this, paras);
			playThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启背景闹铃循环
	 */
	public void startRingThread() {
		try {
			ringThread = new RingPlayThread(this);
			ringThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops events from reaching this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
