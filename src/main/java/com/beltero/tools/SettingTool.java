/*
 * Connects an Android activity to a Unity scene in two directions. The activity's lifecycle, key
 * and proximity-sensor callbacks are sent to Unity as '^'-joined strings through
 * SendMessageToUnity. The static methods let the Unity side use device services: clock,
 * brightness, music volume, clipboard, device identifier, files on external storage, network
 * traffic and build info. Every static method works through the one _instance the constructor
 * records, so an object must be built and Init called before any of them is used. A brightness
 * change is posted as a what=1 message to the handler, and OnHandler applies it when given that
 * message.
 */
package com.beltero.tools;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class SettingTool extends ToolBase
{
	/**
	 * Assigned by each constructor call, so the most recent object is the one every static method
	 * works through.
	 */
	private static SettingTool _instance = null;
	public SensorManager mSensorManager;
	public Sensor mProximity;
	public ClipboardManager clipboardManager;
	public TelephonyManager telephonyManager;
	/**
	 * Written only by OnHandler on a what=0 message, from the system brightness setting.
	 */
	public float nowBrightnessValue = 0;
	static Context toolContext;
	public static final String COMMAND_EXIT = "exit\n";
	public static final String COMMAND_LINE_END = "\n";
	public SettingTool(){
		_instance = this;
	}
	public void Init(Context ApplicationContext, Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.ApplicationContext = ApplicationContext;
		toolContext = context;
		// InitConfigure reads _instance.context, so it must come after the context field is
		// assigned above.
		InitConfigure();
	}
	public static void InitConfigure(){
		// These services are cached here; the clipboard and telephony methods below fetch them
		// again if they are still null.
		_instance.mSensorManager = (SensorManager) _instance.context.getSystemService(Context.SENSOR_SERVICE);
		_instance.mProximity = _instance.mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		_instance.clipboardManager = (ClipboardManager) _instance.context.getSystemService(Context.CLIPBOARD_SERVICE);
		_instance.telephonyManager = (TelephonyManager) _instance.context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	public void onResume()
	{
		SendMessageToUnity("AppStatus","Resume");
		if(mSensorManager != null)
		{
			// The Context passed to Init is cast to SensorEventListener, so it must implement that
			// interface or this throws ClassCastException; the listener is registered on resume
			// and removed on pause.
			mSensorManager.registerListener((SensorEventListener)context, this.mProximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void onPause()
	{
		SendMessageToUnity("AppStatus","Pause");
		if(mSensorManager != null)
		{
			mSensorManager.unregisterListener((SensorEventListener)context);
		}
	}
	
	public void onDestroy()
	{
		if(mSensorManager != null)
		{
			mSensorManager.unregisterListener((SensorEventListener)context);
		}
	}
	
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus) {
			// The single empty parameter still adds a separator, so Unity receives
			// "global_on_activity_resume^".
			SendMessageToUnity("global_on_activity_resume","");
		}
	}
	
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
		{
			// Both branches send the raw reading as text; for example, a reading of 0 arrives as
			// "global_on_sencor_changed^0.0".
			if(event.values[0] == 0) {
				SendMessageToUnity("global_on_sencor_changed", event.values[0]+"");
			}
			else
			{
				SendMessageToUnity("global_on_sencor_changed", event.values[0]+"");
			}
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only ACTION_DOWN events are forwarded and consumed, e.g. keyCode 4 with no repeat
		// becomes "global_on_key_down^4^0"; other actions return false and fall through to normal
		// handling.
		if (event.getAction()==KeyEvent.ACTION_DOWN)
		{
			Log.d("Unity","onKeyDown keyCode = "+keyCode);
			SendMessageToUnity("global_on_key_down", keyCode+"", event.getRepeatCount()+"");
			return true;
		}
		else
			return false;
	}
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Key-up and long-press events are always forwarded and reported as handled.
		Log.d("Unity","onKeyUp keyCode = "+keyCode);
		SendMessageToUnity("global_on_key_up", keyCode+"", event.getRepeatCount()+"");
		return true;
	}
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		Log.d("Unity","onKeyLongPress keyCode = "+keyCode);
		SendMessageToUnity("global_on_key_long_press", keyCode+"", event.getRepeatCount()+"");
		return true;
	}
	public static String getTimeMillis()
	{
		// Returns the local wall time as hours and minutes, e.g. "14:05", not a millisecond count.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");//java.text.SimpleDateFormat
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	DataOutputStream os = null; 
	// Runs the command and returns the first line of its output
	public static String ExecuteSystemCommand(String cmd){
		// The result is "" if exec or reading throws, and null if the command prints nothing,
		// because readLine returns null at end of stream.
		Process process = null;
		String Result = "";
		try {
			
			// Runtime.exec splits the string on whitespace and runs it without a shell, so pipes
			// and redirects are not interpreted and the trailing newline is dropped.
			process = Runtime.getRuntime().exec(cmd+'\n');
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				Result = reader.readLine();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null)
				process.destroy();
		}
		return Result;
	}
	public static long getTimeLong() {
		// Same value as System.currentTimeMillis(); the round trip through Date does not change
		// it.
		Date curDate = new Date(System.currentTimeMillis());
		return  curDate.getTime();
	}
	public static void setTime(long timeMillis)
	{
		Log.d("Unity","SetTime");
		AlarmManager mAlarmManager = (AlarmManager) _instance.context.getSystemService(Context.ALARM_SERVICE);
		// Sets the device wall clock; needs Init to have run because it reads _instance.context
		// first.
		SystemClock.setCurrentTimeMillis(timeMillis);
	}
	public static long getNetTimeLong()
	{
		long ld  = 0;
		try
		{
			// The time comes from the response's HTTP Date header; getDate gives 0 if the header
			// is missing. Any exception, including NetworkOnMainThreadException when called on the
			// main thread, leaves ld at 0 and the clock unchanged.
			URL url=new URL("http://time.tianqi.com");  
			URLConnection uc=url.openConnection();  
			uc.connect();  
			ld=uc.getDate();  
			setTime(ld);
		}
		catch(Exception e)
		{
			Log.d("Unity",""+e);
		}
		return ld;
	}
	public static String getNetTime()
	{
		// Starting from epoch 0 means a failed fetch still formats a value, such as "00:00" in a
		// UTC time zone.
		Date date = new Date(0);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm"); 
		try{
			URL url=new URL("http://time.tianqi.com");  
			URLConnection uc=url.openConnection();  
			uc.connect();  
			long ld=uc.getDate();  
			date=new Date(ld);
			Log.d("Unity",date.toString());
			setTime(ld);
		}
		catch(Exception e)
		{
			Log.d("Unity",""+e);
		}
		return formatter.format(date);
	}
	public static float getScreenBrightness() {
		return _instance.getScreenBrightnessEX();
	}
	private int getScreenBrightnessEX(){
		// 255 is returned when the setting cannot be read.
		int screenBrightness = 255;
		try {
			screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception localException) {

		}
		return screenBrightness;
	}


	public static void setBrightness(int brightness) {
		Message message = new Message();
		message.what = 1;
		message.arg1 = brightness;
		// The caller only posts the level in arg1, so the window change runs on the handler's
		// thread rather than the Unity caller's.
		_instance.handler.sendMessage(message);
	}

	private void setScreenBrightness(int brightness) {
		Window window =  ((Activity)context).getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = brightness / 255.0f;
		window.setAttributes(lp);

		saveBrightness(context.getContentResolver(), brightness);
	}
	public static void saveBrightness(ContentResolver resolver, int brightness){
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
		// Notifying the setting's URI lets observers of SCREEN_BRIGHTNESS see the new value.
		resolver.notifyChange(uri, null);
	}
	public static int getCurrentVolume(){
		AudioManager mAudioManager = (AudioManager) _instance.context.getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	public static int getMaxVolume(){
		AudioManager mAudioManager = (AudioManager) _instance.context.getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	public static void setVolumn(int tempVolume , boolean isSilent){
		AudioManager mAudioManager = (AudioManager) _instance.context.getSystemService(Context.AUDIO_SERVICE);
		if(isSilent){
			// isSilent takes priority over tempVolume, and flag 0 changes the volume without
			// showing the system volume UI.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}else {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
		}
	}

	public void OnHandler(Message msg)
	{
		// what=1 applies arg1 as brightness, what=0 refreshes nowBrightnessValue, and any other
		// value is ignored.
		if(1 == msg.what)
		{
			int 	brightness = msg.arg1;
			Log.d("Unity", "Brightness=" + brightness);
			WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
			// arg1 is taken on a 0–255 scale and mapped to the window's 0.0–1.0 range, e.g. 128
			// becomes about 0.502.
			lp.screenBrightness = brightness/255.0f;
			Log.d("Unity", "SetBrightNess=" + lp.screenBrightness +"shouledsetas"+(brightness/255.0f));
			((Activity)context).getWindow().setAttributes(lp);

			try {

				// The window override affects only this activity; this write changes the
				// system-wide setting, and a permission failure is caught and only logged.
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(msg.what == 0){
			ContentResolver resolver = context.getContentResolver();
			try {
				// getFloat parses the stored integer setting, e.g. 128 becomes 128.0.
				nowBrightnessValue = 	Settings.System.getFloat(resolver, Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void CloseApplication(){
		((Activity)_instance.context).finish();

	}
	public static String getDeviceToken()
	{
		String deviceId ="";
		try
		{
			if (null == _instance.telephonyManager )
			{
				_instance.telephonyManager = 
					(TelephonyManager) _instance.context.getSystemService(Context.TELEPHONY_SERVICE);
			}

			if (null != _instance.telephonyManager )
			{
				try {
					// Reading the device ID needs phone-state permission; a SecurityException
					// leaves deviceId as "", and the Android ID is used instead.
					deviceId = _instance.telephonyManager.getDeviceId();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
			// No telephony manager, no IMEI, or no right to read it: the Android ID instead.
			if( deviceId == null || deviceId.isEmpty() ){

				deviceId = Settings.Secure.getString(_instance.context.getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);

			}
		}catch (Exception e){
			e.printStackTrace();
			// Any other failure, or a null Android ID, ends as "", so callers never receive null.
			deviceId = "";
		}
		if( deviceId == null ) deviceId = "";

		return  deviceId;

	}
	//setTextToClipboard
	public static void SetTextToClipboard(String text)
	{
		if(_instance.clipboardManager == null)
			_instance.clipboardManager = 
				(ClipboardManager) _instance.context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current clip with an unlabelled plain-text clip.
		_instance.clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
	}
	//getTextFromClipboard
	public static String getTextFromClipboard()
	{
		String text= "";
		if(_instance.clipboardManager == null)
			_instance.clipboardManager = 
				(ClipboardManager) _instance.context.getSystemService(Context.CLIPBOARD_SERVICE);
		if(_instance.clipboardManager != null ){
			// Only the first item of a plain-text primary clip is read; in every other case "" is
			// returned.
			if(_instance.clipboardManager.hasPrimaryClip()&&_instance.clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
				ClipData cdText = _instance.clipboardManager.getPrimaryClip();  
				ClipData.Item item = cdText.getItemAt(0);  
				text =  item.getText().toString();
			}
		}
		return text;
	}
	public static String GetStrFromSDCard(String fileName){
		// fileName is resolved against the external storage root, and the whole file is read in
		// 256-byte chunks and decoded with the platform default charset. A missing or unreadable
		// file returns null.
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try (FileInputStream inputStream = new FileInputStream(file)) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len = 0;
			byte[] buffer = new byte[256];
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			return new String(outputStream.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static long getAppNetTraffic(){
		// Counts bytes this app's UID has received since the device booted; UNSUPPORTED is
		// reported as 0.
		long rxBytes = TrafficStats.getUidRxBytes(_instance.context.getApplicationInfo().uid);
		if(rxBytes==TrafficStats.UNSUPPORTED){
			return 0;
		}else{
			return rxBytes;
		}
	}

	 public static String getDeviceModel() {
        // Build.MODEL is the model name shown to users, and getRomVersion returns the user-visible
        // Android release string.
        return Build.MODEL;
	 }

	 public static String getRomVersion(){
		return Build.VERSION.RELEASE;
	 }
}
