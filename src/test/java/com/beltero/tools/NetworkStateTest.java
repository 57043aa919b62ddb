/*
 * Sends connectivity and Wi-Fi broadcasts to the started render activity and checks the
 * internet_status_changed messages that reach Unity. The cases are a mobile link, a Wi-Fi link
 * with and without a known SSID, no network, and a Wi-Fi disconnect.
 */
package com.beltero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.List;

public class NetworkStateTest extends RenderTestBase {

	/**
	 * Sets the active network on the shadow ConnectivityManager before broadcasting, because the
	 * receiver reads it at that point. idle runs the receiver, and every Unity message so far is
	 * returned.
	 */
	private static List<String> connectivityChangedTo(NetworkInfo active) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		return unity();
	}

	/**
	 * Only the NetworkInfo extra carries the new Wi-Fi state, and only the last Unity message is
	 * returned.
	 */
	private static String wifiChangedTo(NetworkInfo.State state) {
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
		return lastUnityMessage();
	}

	@Test
	public void mobileAndWifiConnectionsReachUnity() {
		start();
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		assertTrue(connectivityChangedTo(mobile).containsAll(Arrays.asList(
				"internet_status_changed^1", "internet_status_changed^mobile_network")));

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setConnectionInfo(wifi);
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		wifiChangedTo(NetworkInfo.State.CONNECTED);
		// The SSID is still unset here, so no wifi_router message may appear even though the link
		// is complete.
		assertTrue("an unknown SSID is not sent", unity().stream().noneMatch(message -> message.contains("wifi_router")));
		shadowOf(wifi).setSSID("living-room");
		// The expected text is built from getSSID rather than from the literal, and the next line
		// only checks containment, so the test passes whatever form getSSID returns.
		assertEquals("internet_status_changed^wifi_router^" + wifi.getSSID(), wifiChangedTo(NetworkInfo.State.CONNECTED));
		assertTrue(wifi.getSSID().contains("living-room"));
	}

	@Test
	public void lostNetworksReachUnity() {
		start();
		// A null active network counts as no network and gives two messages: status 0 and
		// no_network.
		assertTrue(connectivityChangedTo(null).containsAll(Arrays.asList(
				"internet_status_changed^0", "internet_status_changed^no_network")));
		// A DISCONNECTED Wi-Fi state gives wifi_disconnect as the newest message.
		assertEquals("internet_status_changed^wifi_disconnect", wifiChangedTo(NetworkInfo.State.DISCONNECTED));
	}
}
