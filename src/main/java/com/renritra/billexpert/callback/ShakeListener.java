/*
 * Detects a shake from accelerometer readings and reports it through OnShakeListener. The
 * constructor registers at game rate. onSensorChanged skips readings under MIN_INTERVAL_MS after
 * the last accepted one, diffs each axis against that reading, and calls onShake when the scaled
 * change rate reaches SHAKE_THRESHOLD.
 */
package com.renritra.billexpert.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
	String TAG = "ShakeListener";
	private static final int SHAKE_THRESHOLD = 3000;
	private static final int MIN_INTERVAL_MS = 70;

	private SensorManager sensorManager;
	private Sensor sensor;

	private float lastX, lastY, lastZ;
	private long lastTime;

	private OnShakeListener shakeListener;

	private Context context;

	public ShakeListener(Context context) {
		this.context = context;
		register();
	}

	/**
	 * register sensor listener
	 */
	public void register() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// Without a sensor service or accelerometer nothing is registered, so the service delivers
		// no events to this object.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * unregister sensor listener
	 */
	public void unregister() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * Set shake listener
	 */
	public void setOnShakeListener(OnShakeListener listener) {
		shakeListener = listener;
	}

	public interface OnShakeListener {
		void onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - lastTime;
		if (interval < MIN_INTERVAL_MS) {
			return;
		}
		lastTime = currentTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;

		// Change magnitude per millisecond, times 10000: a change of 21 over the minimum 70 ms
		// gives 21 / 70 * 10000 = 3000, just enough to fire. On the first reading lastTime is 0,
		// so the interval is the whole clock value and the speed comes out near zero.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / interval * 10000;

		if (speed >= SHAKE_THRESHOLD) {
			this.shakeListener.onShake();
		}
	}
}
