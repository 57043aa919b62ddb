package com.beltero.vrone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric plays Android and launches the render activity named by -Dactivity
 * (default RenderActivity) with the "message" extra from -Dmessage (comma-separated), takes it
 * through create, resume, focus, pause and destroy, and prints what Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public class RunRenderActivity {
	@Test
	public void run() throws Exception {
		Class<? extends Activity> activity = Class.forName(System.getProperty("activity",
				RenderActivity.class.getName())).asSubclass(Activity.class);
		// Limit -1 keeps empty trailing items, so "a,," gives three strings.
		String[] message = System.getProperty("message", "Lobby,a,b").split(",", -1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("message", message);
		// The whole lifecycle runs in one chain. The idle below then runs anything still posted to
		// the main thread before the log is read.
		Robolectric.buildActivity(activity, intent).setup().windowFocusChanged(true)
				.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Prints every UnityPlayer log line, not only the messages to Unity.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			System.out.println("Unity got: " + item.msg);
		}
	}
}
