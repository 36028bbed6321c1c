/*
 * Logs orientation sensor readings while the screen is in the foreground. onResume registers for
 * the first orientation sensor, and onPause unregisters. listening holds registerListener's
 * result, so onPause unregisters only after a successful registration.
 */
package com.o2o.android.view;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;

import com.o2o.android.R;

import java.util.List;

public class SensorActivity extends Activity implements SensorEventListener {

	private SensorManager sensorManager;
	private boolean listening;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		listening = false;
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onPause() {
		if (listening) {
			sensorManager.unregisterListener(this);
			listening = false;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor sensor;

		// On a device with no orientation sensor the list is empty, listening stays false and
		// nothing is logged. SENSOR_DELAY_FASTEST produces a log line for every delivered event.
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			sensor = sensors.get(0);

			//设置注册监听
			listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// For TYPE_ORIENTATION the three values are azimuth, pitch and roll in degrees.
			Log.v("ORIENTATION", event.values[0] + ", " + event.values[1] + ", " + event.values[2]);
		}
	}
}
