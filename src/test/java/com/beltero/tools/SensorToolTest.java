/*
 * Checks three things: the sensor tool listens to the game rotation vector, it reports that
 * sensor's four values as the orientation, and destroying the activity removes both its listener
 * and the activity's own proximity listener.
 */
package com.beltero.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class SensorToolTest extends RenderTestBase {

	@Test
	public void orientationFollowsTheGameRotationVectorUntilDestroy() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR);
		// Both sensors are added before start, so they exist when the activity and the tool
		// register their listeners.
		shadowSensors.addSensor(rotation);
		shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		start();

		SensorTool.InitConfigure();
		assertTrue(shadowSensors.hasListener(SensorTool.myListener, rotation));
		float[] quaternion = {0.1f, 0.2f, 0.3f, 0.9f};
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, quaternion).build());
		// The delta is 0, so the quaternion must come back exactly as sent and in the same order.
		assertArrayEquals(quaternion, SensorTool.getOrientation(), 0);

		// The proximity listener is the activity itself.
		assertTrue(shadowSensors.hasListener(activity));
		// Destroyed while resumed: the tools' teardown alone must let go of both listeners.
		controller.destroy();
		assertFalse(shadowSensors.hasListener(SensorTool.myListener));
		assertFalse(shadowSensors.hasListener(activity));
	}
}
