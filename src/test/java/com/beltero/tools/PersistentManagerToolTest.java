/*
 * Follows the persistent connection through the activity's life. It checks the connect messages at
 * start, logging a user in and out, received data passed on to Unity, and disconnection with the
 * static instance cleared on destroy.
 */
package com.beltero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class PersistentManagerToolTest extends RenderTestBase {

	@Test
	public void connectsLogsUsersInAndOutReceivesAndCloses() throws Exception {
		start();
		assertTrue(unity().containsAll(Arrays.asList("PersistConnection^Start Connect",
				"PersistConnection_Status^ConnectSuccess")));
		// Result is private and static, so it is read by reflection with a null receiver.
		Field result = PersistentManagerTool.class.getDeclaredField("Result");
		result.setAccessible(true);
		assertEquals("no IMEI: the placeholder id", "device test123testshif logged in", result.get(null));

		PersistentManagerTool.DoLoginUser("user-42");
		idle();
		assertTrue(unity().contains("PersistConnection_Status^User Login Success user-42"));
		PersistentManagerTool.DoLogoutUser();
		idle();
		assertTrue(ShadowLog.getLogsForTag("LongConnection").stream().anyMatch(item -> item.msg.endsWith("user-42")));

		// A reference is kept because destroy is expected to clear _instance, and the connection
		// must still be checked afterwards.
		PersistentManagerTool tool = PersistentManagerTool._instance;
		tool.onReceive("new-episode");
		assertEquals("PersistConnection_Data^new-episode", lastUnityMessage());

		controller.pause().stop().destroy();
		assertFalse(tool.isConnected());
		assertNull(PersistentManagerTool._instance);
	}
}
