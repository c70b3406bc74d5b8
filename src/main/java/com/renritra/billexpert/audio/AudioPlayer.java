/*
 * Plays raw 16-bit mono PCM at 44100 Hz through an AudioTrack on the system stream, reading either
 * from a file or from a given stream. Both playback methods first set the system volume to 10
 * percent through applyVolume. They then read in 512-byte chunks until end of input or until the
 * shared playing flag is false. Playback is synchronized, so calls on one instance run one after
 * another.
 */
package com.renritra.billexpert.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.DataInputStream;
import java.io.FileInputStream;

public class AudioPlayer {

	
	public Boolean getPlaying() {
		return playing;
	}
	public void setPlaying(Boolean playing) {
		this.playing = playing;
	}
	/**
	 * Two lazily created players, each with its own playing flag and AudioManager, so one can be
	 * stopped without affecting the other.
	 */
	public static AudioPlayer instance = null;
	public static AudioPlayer secondaryInstance = null;
	/**
	 * Checked once per chunk by the read loops, so setPlaying(false) ends the current playback
	 * after at most one more read. It stays false until it is set back to true, and while it is
	 * false every later playback stops after its first read.
	 */
	volatile Boolean playing = true;
	
	// audio管理类
	AudioManager audioManager;
	/**
	 * 获得AudioPlayer的实例化对象
	 * 
	 * @return AudioPlayer
	 */
	public static AudioPlayer getInstance(){
		if(instance == null){
			instance = new AudioPlayer();
		}
		return instance;
	}

	/**
	 * 获得AudioPlayer的实例化对象
	 * 
	 * @return AudioPlayer
	 */
	public static AudioPlayer getSecondaryInstance(){
		if(secondaryInstance == null){
			secondaryInstance = new AudioPlayer();
		}
		return secondaryInstance;
	}

	// 加载文件
	public synchronized void playFile(Context context,final String fileName, final String end) {
		DataInputStream dis = null;
		AudioTrack track = null;
		FileInputStream fis = null;
		// 10 is a percentage of the stream's maximum volume; see computeVolume.
		applyVolume(context,10);
		try {
			// minbuffersize
			int minBuffSize = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// 音轨
			track = new AudioTrack(AudioManager.STREAM_SYSTEM, 44100,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBuffSize,
					AudioTrack.MODE_STREAM);
			// 音频数据
			byte[] b = new byte[minBuffSize * 2];

			fis = new FileInputStream(fileName + end);
			dis = new DataInputStream(fis);

			if (track != null) {
				// 播放
				track.play();
			}

			int sizeread = 0;
			int totalSize = 0;
			// Only the first 512 bytes of the array are used, although the array is twice the
			// minimum buffer size.
			while ((sizeread = dis.read(b, 0, 512)) > -1) {
				totalSize = totalSize + sizeread;
				if(playing == false){
					break;
				}
				// Skips data until more than 1000 bytes have been read: with full 512-byte reads,
				// the totals are 512 (not written) and then 1024 (written), so only the first
				// chunk is dropped.
				if (totalSize > 1000) {
					track.write(b, 0, sizeread);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Stopping and releasing the track frees the audio resource, even after an error or an
			// early stop.
			if (track != null) {
				try {
					track.stop();
					track.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// If opening the file failed, dis and fis are still null; the resulting exception is
			// caught here and only printed.
			try {
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 播放数据流
	public synchronized void playStream(Context context, DataInputStream dis) {
		applyVolume(context,10);
		AudioTrack track = null;

		try {
			// minbuffersize
			int minBuffSize = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			// 音轨
			track = new AudioTrack(AudioManager.STREAM_SYSTEM, 44100,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBuffSize,
					AudioTrack.MODE_STREAM);
			// 音频数据
			byte[] b = new byte[minBuffSize * 2];

			if (track != null) {
				// 播放
				track.play();
			}

			int sizeread = 0;
			int totalSize = 0;
			while ((sizeread = dis.read(b, 0, 512)) > -1) {
				totalSize = totalSize + sizeread;
				if(playing == false){
					break;
				}
				if (totalSize > 1000) {
					track.write(b, 0, sizeread);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (track != null) {
				try {
					track.stop();
					track.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				// The caller's stream is closed here, so it cannot be reused after playback.
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	
	  /**
     * 初始化并调节音量大小
     * @param curValue 音量百分比
     */
    public void applyVolume(Context context, int curValue){
    	try {
    		// 初始化
    		if(audioManager == null){
    			// The AudioManager is fetched once and cached for later calls on this instance.
    			audioManager = (AudioManager) context
    					.getSystemService(Context.AUDIO_SERVICE);
    		}
    		
    		// 获取最大音量值
    		int maxVolumeValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    		// 根据当前进度更改最新音量大小值
    		int volumeValue = computeVolume(maxVolumeValue,curValue);
    		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
    				volumeValue, 0);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
    
    /**
     * 根据进度值计算真正作用的音量值
     */
    private int computeVolume(int maxVolumeValue, int progressValue){
    	// Integer division rounds down: a maximum of 15 at 10 percent gives 150/100 = 1, and a
    	// maximum of 7 gives 70/100 = 0, which is then raised to 1 so the stream is never muted.
    	int volumeValue = (maxVolumeValue * progressValue) / 100;
		if(volumeValue == 0){
			// 最少也赋1
			volumeValue = 1;
		}
    	return volumeValue;
    }
}
