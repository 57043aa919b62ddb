/*
 * Base class for the plugin's tools. It holds the contexts and handler that each subclass's Init
 * stores, and supplies no-op lifecycle, key and sensor hooks for subclasses to override. It also
 * has helpers for saving bitmaps, triggering a media scan, and checking, opening or uninstalling
 * other apps, all of which use context. SendMessageToUnity joins a name and its parameters with
 * '^' and passes the result to MessageFromPlugin on the Unity object "[singleton]
 * PluginInterface".
 */
package com.beltero.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ToolBase {
	public Context ApplicationContext = null;
	public Context context = null;
	public Handler handler = null;
	public static LaunchInterface launcher = null;
	public void Init(Context ApplicationContext,Context context, Handler handler){
		
	}
	/**
	 * The default false means the event was not handled, so normal key processing continues.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	};
	public boolean onKeyUp(int keyCode, KeyEvent event){
		return false;
	}
	public boolean onKeyLongPress(int keyCode, KeyEvent event){
		return false;
	};
	public void onPause(){}
	public void onResume(){}
	public void onWindowFocusChanged(boolean hasFocus){}
	public void onSensorChanged(SensorEvent event){}
	public void onAccuracyChanged(Sensor sensor, int accuracy){}
	public void onDestroy(){}
	public void OnActivityResult(int requestCode, int resultCode, Intent data){}
	public void OnHandler(Message msg){}
	private File file = null;
	public void saveBitmap(String path, Bitmap bm, String name){
		// Missing directories are created before writing.
		file = new File(path);
		if (!file.exists())
		{
			file.mkdirs();
			file = null;
		}

		// ".png" is appended to name, and an existing file with that name is overwritten.
		File imageFile = new File(path, name+".png");
		try (FileOutputStream out =  new FileOutputStream(imageFile))
		{
			// PNG is lossless, so the quality value 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		}catch (IOException e){
			e.printStackTrace();
		}
	}
	public void ScanSdCard(){
		boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		if (isKitKat) {
			// From KitKat on, the app's external files directory is passed to
			// MediaScannerConnection; older releases broadcast ACTION_MEDIA_MOUNTED for that path
			// instead.
			MediaScannerConnection.scanFile(context ,
                      new String[] { context.getExternalFilesDir(null).getAbsolutePath() }, null,
                      null);
		}
		else{
		   context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                 Uri.parse("file://" + context.getExternalFilesDir(null).getAbsolutePath())));
		}
	}
	public void UninstallApk(String pkgName){
		Uri packageURI = Uri.parse("package:"+pkgName);
		Intent intent = new Intent(Intent.ACTION_DELETE,packageURI);
		// NEW_TASK lets the system uninstall prompt start from a non-activity context; the user
		// still has to confirm the removal.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(packageURI);
		context.startActivity(intent);
	}
	public boolean CheckAppInstalled(String pkgname){
		if (TextUtils.isEmpty(pkgname)) {
			return false ;
		}
		PackageManager packageManager = context.getPackageManager();
		// A package counts as installed only if it has a launch intent, so an installed package
		// with no launchable activity returns false.
		Intent it = packageManager.getLaunchIntentForPackage(pkgname);
		return it != null;
	}
	public void OpenApk(String pkgName){
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(pkgName);
		// A package that is missing or cannot be launched is ignored silently.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	/******************Java=>Unity********************************************/
	public static void SendMessageToUnity(String msg, String... params){
		// For example, ("global_on_key_down", "4", "0") produces "global_on_key_down^4^0"; with no
		// parameters only msg is sent.
		StringBuilder myStringBuilder = new StringBuilder(msg);
		for (String param : params) {
			myStringBuilder.append('^');
			myStringBuilder.append(param);
		}
		String message = myStringBuilder.toString();
		UnityPlayer.UnitySendMessage("[singleton] PluginInterface",
				"MessageFromPlugin", message);
		Log.d("Unity", "SendMessageToUnity  " + message);
	}
	public static void SendMessageToUnityEx(String msg, String[] params){
		// Builds the same string as SendMessageToUnity, but takes an existing array instead of
		// varargs.
		StringBuilder myStringBuilder = new StringBuilder(msg);
		for (String param : params) {
			myStringBuilder.append('^');
			myStringBuilder.append(param);
		}
		String message = myStringBuilder.toString();
		UnityPlayer.UnitySendMessage("[singleton] PluginInterface",
				"MessageFromPlugin", message);
		Log.d("Unity", "SendMessageToUnity  " + message);
	}
}
