/*
 * Watches connectivity broadcasts, reports to Unity whether an active network is available, and
 * gives the received-byte total. Init registers the receiver on the application context, and
 * onDestroy unregisters that same receiver.
 */
package com.beltero.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;

public class NetTool extends ToolBase{
	private BroadcastReceiver mReceiver;
	/**
	 * Static so that getTotalRxBytes works without an instance; only Init sets it.
	 */
	public static Context appContext;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	@Override
	public void Init(Context ApplicationContext, Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.ApplicationContext = ApplicationContext;
		appContext = ApplicationContext;

		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
				{
					connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					info = connectivityManager.getActiveNetworkInfo();
					// Sends "1" when an active network exists and is available. It sends "0"
					// otherwise, including when there is no active network at all.
					if(info != null && info.isAvailable())
					{
						SendMessageToUnity("internet_status_changed", "1");
					}
					else
					{
						SendMessageToUnity("internet_status_changed", "0");
					}
				}
			}
		};

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		appContext.registerReceiver(mReceiver, mFilter);
	}
	public void onDestroy()
	{
		appContext.unregisterReceiver(mReceiver );
	}
	public static long getTotalRxBytes() { 
		// The per-uid query only serves as a support check: it returns 0 when per-app stats are
		// unsupported, and otherwise the device-wide received total.
		return TrafficStats.getUidRxBytes(appContext.getApplicationInfo().uid)==TrafficStats.UNSUPPORTED?0:(TrafficStats.getTotalRxBytes());
	} 
}
