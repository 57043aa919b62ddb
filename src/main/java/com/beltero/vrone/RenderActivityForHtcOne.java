/*
 * Performs the same relaying as RenderActivity, but builds on WVRUnityVRActivity. Lifecycle,
 * focus, key, activity-result, handler and sensor callbacks go to the CoreManager singleton, and
 * resume and pause are also reported to MobclickAgent. onCreate forwards any scene request found
 * in the launching intent's "message" string array to Unity. Key events reach the Unity player
 * first, then CoreManager, and fall back to the default Activity handling when CoreManager does
 * not consume them.
 */
package com.beltero.vrone;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.htc.vr.unity.WVRUnityVRActivity;
import com.beltero.core.CoreManager;
import com.beltero.core.ProgramManager;
import com.beltero.tools.ToolBase;
import com.beltero.tools.ToolLoader;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

public class RenderActivityForHtcOne extends WVRUnityVRActivity 
				implements SensorEventListener
{

	private static CoreManager CoreMgr =new CoreManager();
	 /**
	  * This also constructs a ToolLoader at class initialisation. Once both activity classes are
	  * loaded, ToolLoader.getSingleton points at whichever loader was constructed last.
	  */
	 private static ToolLoader loader = new ToolLoader();
	 private static ProgramManager programMgr = new ProgramManager();
	   
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        //取消系统标题
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        // The window feature has to be requested before super.onCreate adds content;
	        // requesting it afterwards throws.
	        super.onCreate(savedInstanceState);
	        
	        Intent intent = getIntent();
	        if (intent != null) {
	        	String test = intent.getStringExtra("test");
	        	Log.i("Unity", "test = " + test);
	        	
	        	// Present only when the launch went through a StartScene method. The key and two
	        	// parameters are forwarded to Unity as one StartScene message.
	        	String[] data =  intent.getStringArrayExtra("message");
	        	Log.i("Unity", "onCreate = > data = " + (data==null?" null ":data.length));
	        	if(data!=null){
	        		ToolBase.SendMessageToUnityEx("StartScene", data);
	        		data = null;
	        	}	
	        }
	 
	        // Bound to the UI thread's looper. Every message posted to it reaches CoreManager
	        // before the default Handler processing.
	        Handler handler = new Handler(){
	        	@Override
				public void handleMessage(Message msg)
	        	{
	        		CoreManager.getSingleton().OnHandler(msg);
					super.handleMessage(msg);
				}
	        };
	        
	        CoreManager.getSingleton().Init(this.getApplication(),this,handler);
	    }
	    
	    public void onResume()
	    {
	    	Log.d("Unity", "onResume");
			super.onResume();
			CoreManager.getSingleton().onResume();
			MobclickAgent.onResume(this);
	    }

		public void onPause()
	    {
			Log.d("Unity", "onPause");
			super.onPause();
			CoreManager.getSingleton().onPause();
			MobclickAgent.onPause(this);
	    }

		public void onStop()
		{
			Log.d("Unity", "onStop");
			super.onStop();
		}

		public void onDestroy()
	    {
			Log.d("Unity", "onDestroy");
			// CoreManager is torn down before the base class destroys the VR activity.
			CoreManager.getSingleton().onDestroy();
			super.onDestroy();
	    }

	    public UnityPlayer getPlayer()
	    {
	    	return mUnityPlayer;
	    }

	    
	    public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			CoreManager.getSingleton().onWindowFocusChanged(hasFocus);
		}

		
		/**
		 * The Unity player always sees the key first, and its result is discarded. Only a true
		 * return from CoreManager stops the event from reaching the default Activity handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			if(this.mUnityPlayer!=null)
				this.mUnityPlayer.onKeyDown(keyCode, event);
			boolean ret = CoreManager.getSingleton().onKeyDown( keyCode, event);
			if(ret)
				return ret;
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event){
			if(this.mUnityPlayer!=null)
				this.mUnityPlayer.onKeyUp(keyCode, event);
			boolean ret = CoreManager.getSingleton().onKeyUp( keyCode, event);
			if(ret)
				return ret;
			return super.onKeyUp(keyCode, event);
		}
		
		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event){
			if(this.mUnityPlayer!=null)
				this.mUnityPlayer.onKeyLongPress(keyCode, event);
			boolean ret = CoreManager.getSingleton().onKeyLongPress( keyCode, event);
			if(ret)
				return ret;
			return super.onKeyLongPress(keyCode, event);
		}
		
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			CoreManager.getSingleton().OnActivityForResult(requestCode, resultCode, data);
		}
		
		/**
		 * Packs key, param1 and param2 into the "message" string array and starts RenderActivity
		 * with it, without a transition animation. The receiving onCreate forwards the array to
		 * Unity as a StartScene message.
		 */
		public static void StartScene(Context context,String key,String param1,String param2)
		{
	        String[] data=new String[3];
	        data[0] = key;
	        data[1] = param1;
	        data[2] = param2;
	        Intent intent = new Intent(context,RenderActivity.class);
	        intent.putExtra("test", "111111");
	        intent.putExtra("message", data);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        context.startActivity(intent);
		}
		
		/**
		 * Sensor events and, below, accuracy changes are passed to CoreManager unchanged.
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			CoreManager.getSingleton().onSensorChanged(event);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			CoreManager.getSingleton().onAccuracyChanged(sensor, accuracy);
		}

}
