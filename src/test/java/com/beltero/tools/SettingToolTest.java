/*
 * Exercises the settings helpers on a started render activity. It covers brightness, volume, the
 * clipboard, the clock and network time through a local HTTP proxy, device identity, shell
 * commands, files on external storage, and the package helpers that ToolBase offers.
 */
package com.beltero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SettingToolTest extends RenderTestBase {

	@Test
	public void brightnessGoesThroughHandlerToWindowAndSetting() {
		start();
		SettingTool.setBrightness(128);
		// setBrightness goes through the handler, so the window only changes after the looper
		// runs.
		idle();
		// The window takes a fraction from 0 to 1, so 128 becomes 128/255, about 0.502. The
		// setting is read back on the 0 to 255 scale.
		assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(128f, SettingTool.getScreenBrightness(), 0);
	}

	@Test
	public void volumeIsSetAndSilenced() {
		start();
		SettingTool.setVolumn(5, false);
		assertEquals(5, SettingTool.getCurrentVolume());
		assertTrue(SettingTool.getMaxVolume() >= 5);
		// true mutes the stream, so the level reads 0 even though 5 was asked for.
		SettingTool.setVolumn(5, true);
		assertEquals(0, SettingTool.getCurrentVolume());
	}

	@Test
	public void clipboardKeepsText() {
		start();
		// An empty clipboard reads as an empty string, not null.
		assertEquals("", SettingTool.getTextFromClipboard());
		SettingTool.SetTextToClipboard("vr-room 42");
		assertEquals("vr-room 42", SettingTool.getTextFromClipboard());
	}

	@Test
	public void timeIsReadAndSetFromTheTimeServer() throws Exception {
		start();
		// getTimeMillis gives the clock as HH:mm text.
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(SettingTool.getTimeLong())), SettingTool.getTimeMillis());

		// Three days ahead, so a clock set from the server can be told apart from the untouched
		// one.
		long served = SettingTool.getTimeLong() + 3L * 24 * 3600 * 1000;
		// This is the HTTP Date header format, with US day and month names and the GMT zone.
		SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dateHeader = httpDate.format(new Date(served));
		// A time server on this machine, reached as the time server's host through a local proxy.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread answering = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket client = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					// Reads the request's header lines up to the blank line that ends them before
					// answering.
					while (!request.readLine().isEmpty()) {
					}
					// The reply carries only a Date header and an empty body; the test expects the
					// tool's time to come from that header.
					client.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + dateHeader
							+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				} catch (Exception closed) {
				}
			}
		});
		answering.start();
		// These standard JVM properties send plain HTTP connections through the given proxy, so
		// the tool's request reaches this socket. They are cleared in finally so that later tests
		// connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		try {
			// The header keeps whole seconds only, so this parsed value can be up to 999 ms below
			// served. This parsed value is what the tool must report.
			long servedMillis = httpDate.parse(dateHeader).getTime();

			assertEquals(new SimpleDateFormat("HH:mm").format(new Date(servedMillis)), SettingTool.getNetTime());
			// Robolectric's SystemClock takes the time that setCurrentTimeMillis is given as its own.
			assertEquals(servedMillis, SystemClock.uptimeMillis());
			assertEquals(servedMillis, SettingTool.getNetTimeLong());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.close();
		}
	}

	@Test
	public void deviceFacts() {
		// Granted before start so that the IMEI can be read.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("867530912345678");
		start();
		assertEquals("867530912345678", SettingTool.getDeviceToken());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f00c0ffee");
		shadowOf(telephony).setDeviceId(null);
		// The token falls back from the IMEI to the Android ID when the IMEI is null, and again
		// below when the permission is withheld.
		assertEquals("no IMEI: the Android ID", "5a1f00c0ffee", SettingTool.getDeviceToken());
		shadowOf(telephony).setDeviceId("867530912345678");
		shadowOf(telephony).setReadPhoneStatePermission(false);
		assertEquals("IMEI refused: the Android ID", "5a1f00c0ffee", SettingTool.getDeviceToken());
		assertEquals(Build.MODEL, SettingTool.getDeviceModel());
		assertEquals(Build.VERSION.RELEASE, SettingTool.getRomVersion());
		// Robolectric's traffic counters are unsupported, which both report as 0.
		assertEquals(0, SettingTool.getAppNetTraffic());
		assertEquals(0, NetTool.getTotalRxBytes());
	}

	@Test
	public void systemCommandGivesItsFirstLine() {
		start();
		// Only the first line of output is returned, without its newline.
		assertEquals("vrone", SettingTool.ExecuteSystemCommand("echo vrone"));
	}

	@Test
	public void sdCardFileTextOrNullWhenMissing() throws Exception {
		start();
		File file = new File(Environment.getExternalStorageDirectory(), "player.cfg");
		Files.write(file.toPath(), "quality=high\n".getBytes(StandardCharsets.UTF_8));
		// The text comes back whole, trailing newline included; a missing file gives null.
		assertEquals("quality=high\n", SettingTool.GetStrFromSDCard("player.cfg"));
		assertNull(SettingTool.GetStrFromSDCard("missing.cfg"));
	}

	@Test
	public void appHelpersFindOpenAndUninstallPackages() {
		start();
		// The package helpers are ToolBase instance methods, reached here through the loaded
		// XunfeiTool.
		ToolBase tool = XunfeiTool._instance;
		assertTrue(tool.CheckAppInstalled("com.beltero.vrone"));
		assertFalse(tool.CheckAppInstalled(""));
		assertFalse(tool.CheckAppInstalled("com.example.absent"));

		tool.OpenApk("com.beltero.vrone");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// OpenApk starts the package's launch activity, which for this app is RenderActivity.
		assertEquals("com.beltero.vrone.RenderActivity", opened.getComponent().getClassName());
		tool.UninstallApk("com.beltero.vrone");
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// Uninstalling is handed to the system as ACTION_DELETE with a package: URI.
		assertEquals(Uri.parse("package:com.beltero.vrone"), uninstall.getData());
	}
}
