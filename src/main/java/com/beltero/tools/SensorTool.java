/*
 * Reads the game rotation vector sensor and keeps its latest values for a caller to poll through
 * getOrientation. The constructor sets _instance and Init supplies the context. InitConfigure then
 * registers the shared listener, which onDestroy unregisters.
 */
package com.beltero.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

public class SensorTool extends ToolBase{
	private static SensorTool _instance = null;
	
	public SensorManager mSensorManager = null;
	public Sensor  mSensor = null;
	/**
	 * Holds four zeros until the first sensor event replaces the array.
	 */
	public float [] quaternion = new float[4];
	
	public SensorTool()
	{
		super();
		_instance = this;
		
		Log.d("Unity", "SensorTool()");

	}

	
	public void Init(Context ApplicationContext, Context context, Handler handler)
	{
		this.context        = context;
		this.handler        = handler;
		this.ApplicationContext = ApplicationContext;
	}


    public  static void InitConfigure()
	{
		
		// Needs Init to have supplied the context; the listener is registered at
		// SENSOR_DELAY_NORMAL.
		_instance.mSensorManager = (SensorManager)_instance.context.getSystemService(Context.SENSOR_SERVICE);
		_instance.mSensor = _instance.mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
		_instance.mSensorManager.registerListener(myListener,_instance.mSensor,SensorManager.SENSOR_DELAY_NORMAL);
		
		Log.d("Unity", "SensorTool Init");
	}

   public void onDestroy()
   {
	  
	   if (mSensorManager != null)  
	   	{    
		   mSensorManager.unregisterListener(myListener);  
	   	} 
   }
    
   static  final SensorEventListener myListener = new SensorEventListener() { 
         
       public void onSensorChanged(SensorEvent sensorEvent) { 
         if (sensorEvent.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) 
          { 
        	  // Stores a copy of the event's array, which the platform reuses; its length follows the
        	  // sensor (often 3 or 4 values), not the preset size 4.
        	  _instance.quaternion = sensorEvent.values.clone()  ;
         }
         
      } 
      
       
       
      public void onAccuracyChanged(Sensor sensor, int accuracy) {    

      }      


}; 
	
	public static float [] getOrientation()
	{
		 // Returns the stored array itself. Later events put in a new array instead of writing
		 // into this one, so an array already returned keeps the values it had.
		 return _instance.quaternion;
	}
}
