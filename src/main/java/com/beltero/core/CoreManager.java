/*
 * Routes each activity callback (handler messages, lifecycle, focus, keys, activity results,
 * sensor events) straight to the ToolLoader singleton, and returns ToolLoader's handled flag for
 * keys. It also owns one persistent tool, which it creates by class name. Init must come first,
 * and a ProgramManager must already exist, because ProgramManager.getSingleton only returns the
 * last instance constructed. onDestroy closes ToolLoader before the persistent tool.
 */
package com.beltero.core;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.beltero.tools.IToolBase;
import com.beltero.tools.ToolLoader;

/**
 * Receives every call of the render activity and passes it on to the ToolLoader and its tools;
 * it also starts and closes the persistent connection.
 */
public class CoreManager {

	private static CoreManager _instance = null;
	private IToolBase persistentTool = null;

	public CoreManager(){
		// Each construction replaces the singleton, so getSingleton gives null before the first
		// CoreManager is built and the newest one after that.
		_instance = this;
	}

	public static CoreManager getSingleton()
	{
		return _instance;
	}

	public void Init(Context ApplicationContext,Context context,Handler handler)
	{
		ToolLoader.getSingleton().Init(ApplicationContext, context, handler);
		// LoadProgram gives null when the class can't be created, and the app then runs without a
		// persistent tool.
		persistentTool = (IToolBase)ProgramManager.getSingleton().LoadProgram("com.beltero.tools.PersistentManagerTool");
		if(persistentTool!=null){
			persistentTool.OnInit(context);
		}
	}

	public void OnHandler(Message msg){
		ToolLoader.getSingleton().OnHandler(msg);
	}

	public void onResume(){
		ToolLoader.getSingleton().onResume();
	}

	public void onPause(){
		ToolLoader.getSingleton().onPause();
	}

	public void onDestroy(){
		ToolLoader.getSingleton().onDestroy();
		if(persistentTool!=null){
			persistentTool.OnDestory();
			// Cleared so that a repeated onDestroy does not close the tool a second time.
			persistentTool = null;
		}
	}

	public void onWindowFocusChanged(boolean hasFocus){
		ToolLoader.getSingleton().onWindowFocusChanged(hasFocus);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		return ToolLoader.getSingleton().onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event){
		return ToolLoader.getSingleton().onKeyUp(keyCode, event);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event){
		return ToolLoader.getSingleton().onKeyLongPress(keyCode, event);
	}

	public void OnActivityForResult(int requestCode, int resultCode, Intent data){
		ToolLoader.getSingleton().OnActivityForResult(requestCode, resultCode, data);
	}

	public void onSensorChanged(SensorEvent event){
		ToolLoader.getSingleton().onSensorChanged(event);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy){
		ToolLoader.getSingleton().onAccuracyChanged(sensor, accuracy);
	}
}
