package com.renritra.billexpert.push.position;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.braveren.jni.JNIAndroid;
import com.renritra.billexpert.service.LocationService;
import com.renritra.billexpert.support.LogUtils;

/**
 * 声波定位：以 44.1kHz 单声道 16 位录音，交给 JNIAndroid 解码，把识别到的位置 ID 报给监听者。
 * Each round records one second. The loop idles with the microphone released while
 * {@link #running} is false or the round count is reached, and ends on {@link #stopRecording()}.
 */
public class AudioTask implements Runnable {

    public interface LidListener {
        /** lid -1: no id heard for a minute; 1001: scan complete. */
        void onLidDetected(int lid);
    }

    public static volatile boolean running;

    private static final String TAG = "AudioTask";

    private static final int SAMPLE_RATE = 44100;

    /** Rounds of one second after which recording rests until setCount resets the count. */
    private static final int MAX_COUNT = 300;

    /** Same validity as the word id in PositionCache. */
    private static final long NO_HIT_MS = 60 * 1000L;

    private volatile int count;

    private volatile long lastHitTime;

    private volatile boolean stopped;

    private LidListener listener;

    public AudioTask(LocationService service) {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastHitTime(long lastHitTime) {
        this.lastHitTime = lastHitTime;
    }

    public void setListener(LidListener listener) {
        this.listener = listener;
    }

    public void stopRecording() {
        stopped = true;
    }

    @Override
    public void run() {
        JNIAndroid.init();
        short[] pcm = new short[SAMPLE_RATE];
        int[] samples = new int[SAMPLE_RATE];
        AudioRecord recorder = null;
        try {
            while (!stopped) {
                if (!running || count >= MAX_COUNT) {
                    recorder = release(recorder);
                    Thread.sleep(500);
                    continue;
                }
                if (recorder == null) {
                    int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                            Math.max(min, SAMPLE_RATE * 2));
                    // Without the RECORD_AUDIO grant the recorder stays uninitialized: the task ends.
                    if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                        LogUtils.debug(TAG, "microphone unavailable");
                        recorder.release();
                        recorder = null;
                        return;
                    }
                    recorder.startRecording();
                }
                int n = recorder.read(pcm, 0, pcm.length);
                if (n <= 0) {
                    Thread.sleep(500);
                    continue;
                }
                int[] data = n == samples.length ? samples : new int[n];
                for (int i = 0; i < n; i++) {
                    data[i] = pcm[i];
                }
                JNIAndroid.putAudioData(data);
                int lid = JNIAndroid.getID();
                count++;
                long now = System.currentTimeMillis();
                if (lid != -1) {
                    lastHitTime = now;
                    report(lid);
                } else if (now - lastHitTime > NO_HIT_MS) {
                    lastHitTime = now;
                    report(-1);
                }
            }
        } catch (InterruptedException e) {
            LogUtils.debug(TAG, "interrupted");
        } finally {
            release(recorder);
        }
    }

    private void report(int lid) {
        LidListener l = listener;
        if (l != null) {
            l.onLidDetected(lid);
        }
    }

    private static AudioRecord release(AudioRecord recorder) {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
        }
        return null;
    }
}
