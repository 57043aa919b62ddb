/*
 * Turns Wi-Fi and connectivity broadcasts into "internet_status_changed" messages for Unity, with
 * a second argument naming the state. Each intent carries a single action, so at most one of the
 * three checks in onReceive acts on a call.
 */
package com.beltero.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

public class NetworkStateManager extends BroadcastReceiver { 
	public static final String UNITY_EVENT ="internet_status_changed";
	public static final String TAG = "[NetworkStateManager]";
	
	@Override 
	public void onReceive(Context context, Intent intent) { 
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) { 
			// The Wi-Fi on/off state is read, but every case only breaks, so this action sends
			// nothing.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0); 
			switch (wifiState) {
			case WifiManager.WIFI_STATE_ENABLED:
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			default:
				break;
			}
		} 


		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) { 
			Parcelable parcelableExtra = intent 
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO); 
			// Nothing is sent when the intent carries no network info.
			if (null != parcelableExtra) { 
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra; 
				NetworkInfo.State state = networkInfo.getState(); 
				boolean isConnected = state == NetworkInfo.State.CONNECTED; 
				if(isConnected){
					WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = manager.getConnectionInfo();
					// The SSID goes out under "wifi_router" only when the supplicant is
					// initialized and the SSID is not reported as unknown; the log line below runs
					// in either case.
					if(wifiInfo.getSupplicantState()!= SupplicantState.UNINITIALIZED && !wifiInfo.getSSID().contains("<unknown")){
						ToolBase.SendMessageToUnity(UNITY_EVENT, "wifi_router",wifiInfo.getSSID());
					}

					Log.d(TAG,
									"WiFi connect" + " = "+wifiInfo.getSSID()); 

				}else {
					//Wifi断开了，但是可能切换到了流量
					ToolBase.SendMessageToUnity(UNITY_EVENT, "wifi_disconnect");
					Log.d(TAG,"WiFi disconnect");
				}
			} 
		} 
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {  
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();   
			// A missing active network and a disconnected one both send "no_network".
			if(null != info)
			{

				if(info.isConnected())
				{
					// A Wi-Fi connection here only logs, because the SSID message comes from the
					// NETWORK_STATE_CHANGED branch. Mobile sends "mobile_network", and other
					// connected types send nothing.
					if(info.getType() == ConnectivityManager.TYPE_WIFI)
					{
						Log.d(TAG,"wifi connnected, Network is avaliable");

					}
					else if(info.getType() == ConnectivityManager.TYPE_MOBILE)
					{
						ToolBase.SendMessageToUnity(UNITY_EVENT, "mobile_network");
						Log.e(TAG,"mobile network is avaliable");
					}
				}
				else {
					Log.d(TAG, "No network available");
					ToolBase.SendMessageToUnity(UNITY_EVENT, "no_network");
				}

				Log.d(TAG,"info.getTypeName()"+info.getTypeName());
				Log.d(TAG,"getSubtypeName()"+info.getSubtypeName());
				Log.d(TAG,"getState()"+info.getState());
				Log.d(TAG,"getDetailedState()"+info.getDetailedState().name());
				Log.d(TAG,"getDetailedState()"+info.getExtraInfo());
				Log.d(TAG,"getType()"+info.getType());
			}
			else
			{
				Log.d(TAG, "No network available");
				ToolBase.SendMessageToUnity(UNITY_EVENT, "no_network");
			}

		}
	} 
}
