/*
 * Launches each render activity variant and checks that it sends the scene message, starts the
 * persistent connection, reports resume, registers the network receiver and forwards keys. Further
 * tests cover StartScene intents, pause and destroy, which tool takes keys, the proximity value
 * and closing the app.
 */
package com.beltero.vrone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import com.beltero.core.ProgramManager;
import com.beltero.tools.NetworkStateManager;
import com.beltero.tools.RenderTestBase;
import com.beltero.tools.SettingTool;
import com.beltero.tools.ToolLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RenderActivityTest extends RenderTestBase {
	/**
	 * Every variant must pass the same launch checks; only key forwarding differs, for
	 * RenderActivityForHuaWei.
	 */
	private static final List<Class<? extends Activity>> RENDER_ACTIVITIES = Arrays.asList(
			RenderActivity.class, RenderActivityForHtcOne.class, RenderActivityForHuaWei.class,
			RenderActivityForPico.class, RenderActivityForXiaoMi.class, RenderActivityForManager.class);

	@Test
	public void eachRenderActivityStartsSceneToolsReceiversAndConnection() {
		for (Class<? extends Activity> render : RENDER_ACTIVITIES) {
			// Cleared for each launch, so unity() sees only this activity's messages.
			ShadowLog.clear();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), render)
					.putExtra("message", new String[] {"Lobby", "a", render.getSimpleName()});
			ActivityController<? extends Activity> launched = Robolectric.buildActivity(render, intent).setup();
			idle();

			List<String> got = unity();
			// The first message is StartScene followed by the three extra strings, each one after
			// a ^.
			assertEquals("StartScene^Lobby^a^" + render.getSimpleName(), got.get(0));
			assertTrue(got.contains("PersistConnection^Start Connect"));
			assertTrue(got.contains("PersistConnection_Status^ConnectSuccess"));
			assertTrue(render.getSimpleName(), got.contains("AppStatus^Resume"));
			boolean networkReceiver = false;
			// Passes if any registered receiver is a NetworkStateManager.
			for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
				networkReceiver |= wrapper.broadcastReceiver instanceof NetworkStateManager;
			}
			assertTrue(networkReceiver);
			int key = KeyEvent.KEYCODE_DPAD_CENTER;
			launched.get().onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
			List<String> keys = ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
			// 23 is KEYCODE_DPAD_CENTER. The UnityPlayer must log the key down for every variant
			// except RenderActivityForHuaWei.
			assertEquals(render.getSimpleName(), render != RenderActivityForHuaWei.class, keys.contains("onKeyDown 23"));
			assertFalse(keys.contains("onKeyUp 23"));
			launched.pause().stop().destroy();
		}
		// At least one launch in the loop must have logged under the Hermes tag.
		assertFalse(ShadowLog.getLogsForTag("Hermes").isEmpty());
		// The optional tools that are not in this build are left out; the rest above still ran.
		assertNull(ProgramManager.getSingleton().LoadProgram("com.beltero.tools.Convertor3DTool"));
	}

	@Test
	public void startSceneLaunchesARenderActivityWithTheStrings() throws Exception {
		start();
		for (Class<? extends Activity> render : RENDER_ACTIVITIES) {
			// StartScene is a static method with the same signature in each class, so it is called
			// reflectively.
			render.getMethod("StartScene", Context.class, String.class, String.class, String.class)
					.invoke(null, activity, "Cinema", "7", "home");
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertArrayEquals(new String[] {"Cinema", "7", "home"}, started.getStringArrayExtra("message"));
			// Resolving the intent shows that the target activity is declared in the manifest.
			assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
		}
	}

	@Test
	public void lifecycleReachesUnityAndSwitchesProximityListener() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		start();
		// Resume sends two messages, and the activity registers itself for the proximity sensor.
		assertTrue(unity().containsAll(Arrays.asList("AppStatus^Resume", "global_on_activity_resume^")));
		assertTrue(shadowOf(sensors).hasListener(activity));

		controller.pause();
		assertEquals("AppStatus^Pause", lastUnityMessage());
		// Pause sends AppStatus^Pause as the newest message and unregisters the proximity
		// listener.
		assertFalse(shadowOf(sensors).hasListener(activity));

		controller.stop().destroy();
		ShadowLog.clear();
		// After destroy, ToolLoader's onResume sends nothing, which shows its tools were dropped.
		ToolLoader.getSingleton().onResume();
		assertTrue("tools are torn down", unity().isEmpty());
	}

	@Test
	public void chosenToolTakesKeysAndUnityPlayerGetsThem() {
		start();
		// AddMessage names the tool that takes keys; the base setup clears it with an empty name.
		ToolLoader.AddMessage("com.beltero.tools.SettingTool");
		int key = KeyEvent.KEYCODE_DPAD_CENTER;
		assertTrue(activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		assertTrue(activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key)));
		assertTrue(activity.onKeyLongPress(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));

		// With SettingTool chosen, each key callback returns true and sends a global_on_key_
		// message carrying keycode 23.
		assertTrue(unity().containsAll(Arrays.asList("global_on_key_down^23^0", "global_on_key_up^23^0",
				"global_on_key_long_press^23^0")));
		// The long press also reaches the UnityPlayer.
		assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(item -> item.msg.equals("onKeyLongPress 23")));
	}

	@Test
	public void keyWithNoToolChosenFallsBackToTheActivity() {
		start();
		int key = KeyEvent.KEYCODE_A;
		// With no tool chosen, the activity gets false and nothing goes to Unity. Naming a class
		// that is not in the build behaves the same for key up.
		assertFalse(activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		ToolLoader.AddMessage("com.beltero.tools.Convertor3DTool");
		assertFalse(activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key)));
		assertTrue(unity().stream().noneMatch(message -> message.startsWith("global_on_key")));
	}

	@Test
	public void proximitySensorValueReachesUnity() {
		start();
		activity.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)).setValues(new float[] {5f}).build());
		// The proximity value is sent in float form, so 5 goes out as 5.0.
		assertEquals("global_on_sencor_changed^5.0", lastUnityMessage());
	}

	@Test
	public void closeApplicationFinishesTheActivity() {
		start();
		SettingTool.CloseApplication();
		// CloseApplication leaves the running activity finishing.
		assertTrue(activity.isFinishing());
	}
}
