/*
 * Checks, on Robolectric's shadow sensor service and without a device, how UnifeyeSensorsManager
 * turns raw inputs into readings. One test sends the same three values to a gravity sensor and an
 * orientation sensor and compares the first axis of each reading. The other checks that a manual
 * location wins over provider fixes until it is reset. Each test uses the manager built in the
 * field for its own test instance.
 */
package com.velrora.unifeye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;

import com.velrora.unifeye.ndk.LLACoordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class UnifeyeSensorsManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final UnifeyeSensorsManager manager = new UnifeyeSensorsManager(context);

	@Test
	public void accelerometerAxesAreReversedAndOrientationIsKeptRaw() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(gravity);
		shadowOf(sensors).addSensor(orientation);
		// Both flags are ORed into one mask, so a single open call covers the two sensors the
		// events come from.
		manager.open(UnifeyeSensorsManager.ACCELEROMETER | UnifeyeSensorsManager.ORIENTATION);

		float[] values = { 1f, 2f, 3f };
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, values).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, values).build());
		// With values {1, 2, 3} the accelerometer's x comes back as -1, with its sign reversed,
		// while the orientation's x stays at 1.
		assertEquals(-1f, manager.getAccelerometerReading().getX(), 0f);
		assertEquals(1f, manager.getOrientationReading().getX(), 0f);
	}

	@Test
	public void aManualLocationHoldsAgainstProviderFixesUntilReset() {
		Location fix = new Location("gps");
		fix.setLatitude(42.8);
		fix.setLongitude(-1.6);

		manager.setManualLocation(new LLACoordinate(10, 20, 30, 5));
		manager.onLocationChanged(fix);
		// The provider fix at latitude 42.8 is ignored while the manual location is set, so the
		// reading still shows 10.
		assertEquals(10, manager.getGPSReading().getLatitude(), 0);

		manager.resetManualLocation();
		// After the reset and before any new fix, the latitude reads 0, so the manual value is
		// dropped rather than kept as a last known position.
		assertEquals(0, manager.getGPSReading().getLatitude(), 0);
		manager.onLocationChanged(fix);
		assertEquals(42.8, manager.getGPSReading().getLatitude(), 0);
		assertEquals(-1.6, manager.getGPSReading().getLongitude(), 0);
	}
}
