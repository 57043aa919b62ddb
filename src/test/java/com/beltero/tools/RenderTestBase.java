package com.beltero.tools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltero.vrone.RenderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the render activity as Android would launch it; tests set host state on it, start it, and
 * read what Unity received from the UnityPlayer stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RenderTestBase {
	/**
	 * The prefix of the UnityPlayer log lines that carry a message to Unity; unity() strips it.
	 */
	private static final String TO_UNITY = "[singleton] PluginInterface MessageFromPlugin ";
	protected ActivityController<RenderActivity> controller;
	protected RenderActivity activity;

	@Before
	public void buildActivity() {
		// ToolLoader's message is static state that carries over between tests, so it is set again
		// before each test.
		ToolLoader.AddMessage("");
		controller = Robolectric.buildActivity(RenderActivity.class);
		activity = controller.get();
	}

	@After
	public void destroyActivity() {
		// A test may already have destroyed the activity. Only a live activity is taken down here,
		// so the tools' teardown runs once per test.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	/** Create, start, resume and focus, then run what was posted to the main thread. */
	protected RenderActivity start() {
		controller.setup().windowFocusChanged(true);
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages that Unity's scripts received, in order. */
	protected static List<String> unity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			if (item.msg.startsWith(TO_UNITY)) {
				messages.add(item.msg.substring(TO_UNITY.length()));
			}
		}
		return messages;
	}

	/** The last message that Unity's scripts received. */
	protected static String lastUnityMessage() {
		List<String> messages = unity();
		// Throws when Unity has received nothing at all.
		return messages.get(messages.size() - 1);
	}
}
