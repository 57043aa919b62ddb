/*
 * Loads a fixed set of tool objects by fully qualified class name through ProgramManager, keeps
 * them in a table keyed by that name, and passes Activity lifecycle, handler, sensor, focus and
 * activity-result callbacks on to every loaded tool. Key events are handled differently: they go
 * only to the tool whose key matches a static current key that AddMessage sets. Init must run
 * before the other callbacks reach anything, since the table starts empty. onDestroy empties the
 * table again, so later callbacks reach no tool. Init also registers a network-state receiver on
 * the application context.
 */
package com.beltero.tools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.beltero.core.ProgramManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class ToolLoader {

	/**
	 * Holds the most recently constructed loader. getSingleton returns null until a ToolLoader
	 * exists, and a second construction replaces the first.
	 */
	private static ToolLoader _instance = null;
	/**
	 * Maps each tool's fully qualified class name to its loaded instance. Hashtable iteration
	 * order is not load order, so every broadcast below calls the tools in an unspecified order.
	 */
	private Hashtable<String, ToolBase> _MessageTable = null;
	
	public ToolLoader(){
		_instance = this;
		this._MessageTable = new Hashtable<String, ToolBase>();
	}
	
	public static ToolLoader getSingleton()
	{
		return _instance;
	}

	/**
	 * Loads the tools, registers the network receiver, then calls Init on every tool that made it
	 * into the table. A null result from LoadProgram just skips that tool. An exception, such as a
	 * failed cast to ToolBase, aborts the remaining loads and the receiver registration. Tools
	 * already stored are still initialised, because the Init loop sits after the catch.
	 */
	public void Init(Context ApplicationContext,Context context,Handler handler)
	{
		try	{
			final String LocalMediaPro = "com.beltero.tools.LocalMediaTool";			
			ToolBase Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(LocalMediaPro);
			if(Pro!=null){
				this._MessageTable.put(LocalMediaPro, Pro);
			}
			
			final String SettingPro = "com.beltero.tools.SettingTool";			
			Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(SettingPro);
			if(Pro!=null){
				this._MessageTable.put(SettingPro, Pro);
			}
			final String Convert3DPro = "com.beltero.tools.Convertor3DTool";
			Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(Convert3DPro);
			if(Pro!=null){
				this._MessageTable.put(Convert3DPro, Pro);
			}
			
			final String CatMovieConvertorPro = "com.beltero.tools.CatMovieConvertor";
			Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(CatMovieConvertorPro);
			if(Pro!=null){
				this._MessageTable.put(CatMovieConvertorPro, Pro);
			}
			
			final String LauncherPro = "com.beltero.tools.LauncherTool";
			Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(LauncherPro);
			if(Pro!=null){
				this._MessageTable.put(LauncherPro, Pro);
			}
			
			final String XunfeiToolPro = "com.beltero.tools.XunfeiTool";
			Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(XunfeiToolPro);
			if(Pro!=null){
				this._MessageTable.put(XunfeiToolPro, Pro);
			}
			
			final String NetToolPro = "com.beltero.tools.NetTool";
			Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(NetToolPro);
			if(Pro!=null){
				this._MessageTable.put(NetToolPro, Pro);
			}


			final String StorageManagerPro = "com.beltero.tools.StorageManager";
			Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(StorageManagerPro);
			if(Pro!=null){
				this._MessageTable.put(StorageManagerPro, Pro);
			}

			final String SensorToolPro = "com.beltero.tools.SensorTool";
			Pro = (ToolBase)ProgramManager.getSingleton().LoadProgram(SensorToolPro);
			if(Pro!=null){
				this._MessageTable.put(SensorToolPro, Pro);
			}
			
			// Connectivity and Wi-Fi state broadcasts go to a NetworkStateManager registered on
			// the application context rather than on the Activity passed as context.
			_networkStateMgr = new NetworkStateManager();
			IntentFilter _networkStateFilter = new IntentFilter();
			_networkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			_networkStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			_networkStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			ApplicationContext.registerReceiver(_networkStateMgr,_networkStateFilter);
		}
		catch(Exception ex){
			Log.d("Unity", "Error:"+ex.getMessage());
		}
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().Init(ApplicationContext, context,handler);
		}
	}
	
	/**
	 * Every loaded tool receives every result, whatever the requestCode, so telling results apart
	 * is left to each tool.
	 */
	public void  OnActivityForResult(int requestCode, int resultCode, Intent data){
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().OnActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Every tool sees every message handed in here; nothing is filtered by message type.
	 */
	public void OnHandler(Message message) {
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().OnHandler(message);
		}
	}
	
	private static NetworkStateManager _networkStateMgr=null;
	/**
	 * Routing key for the key-event methods, shared across all instances. It selects a tool only
	 * when it exactly equals one of the full class-name keys of _MessageTable.
	 */
	private static String CurrentKey = "";
	/**
	 * Delivers the key only to the tool stored under CurrentKey and returns that tool's answer.
	 * Returns false when no tool matches, including the initial empty key. For example, after
	 * AddMessage("com.beltero.tools.SettingTool"), key events reach SettingTool alone, provided it
	 * loaded.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((null != _MessageTable) && _MessageTable.containsKey(CurrentKey)) {
			ToolBase targetTool = _MessageTable.get(CurrentKey);
			return targetTool.onKeyDown(keyCode, event);
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if((null != _MessageTable) && _MessageTable.containsKey(CurrentKey)) {
			ToolBase targetTool = _MessageTable.get(CurrentKey);
			return targetTool.onKeyUp(keyCode, event);
		}
		return false;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if((null != _MessageTable) && _MessageTable.containsKey(CurrentKey)) {
			ToolBase targetTool = _MessageTable.get(CurrentKey);
			return targetTool.onKeyLongPress(keyCode, event);
		}
		return false;
	}
	
	public void onResume(){
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().onResume();
		}
	}
	public void onPause(){
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().onPause();
		}
	}

	public void onDestroy(){
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().onDestroy();
		}
		// Clearing after the teardown loop means later broadcasts and key events reach no tool
		// until Init fills the table again.
		_MessageTable.clear();
	}
	
	/////////////////////////////////////////////sensor
	public void onSensorChanged(SensorEvent event){
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().onSensorChanged(event);
		}
	}
	
	
	public void onAccuracyChanged(Sensor sensor, int accuracy){
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().onAccuracyChanged(sensor, accuracy);
		}
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		Set<Entry<String,ToolBase>> pros = this._MessageTable.entrySet();
		for(Iterator<Entry<String, ToolBase>> it = pros.iterator();it.hasNext();){
			Entry<String,ToolBase> entry = it.next();
			entry.getValue().onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Only records the key used by onKeyDown, onKeyUp and onKeyLongPress; nothing is queued or
	 * sent.
	 */
	public static void AddMessage(String data) {
		CurrentKey = data; 
	}
}
