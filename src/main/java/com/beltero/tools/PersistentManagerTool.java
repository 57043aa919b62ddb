/*
 * Connects a persistent-connection client to Unity. OnInit stores the context and this instance,
 * then connects using the device id, and the callback methods pass status and data on as Unity
 * messages. Each message name is Tag plus Suffix, and Suffix keeps whatever the last callback set,
 * so the same call can reach Unity under different names over time.
 */
package com.beltero.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mw.persistent.connect.PersistentConnect;
import com.mw.persistent.connect.info.UserInfo;

public class PersistentManagerTool  extends PersistentConnect implements IToolBase{

	String Tag ="PersistConnection";
	String Suffix ="";
	/**
	 * Static, so every instance shares the value set by the latest callback.
	 */
	private static String Result ;
	static PersistentManagerTool  _instance = null;
	UserInfo uInfo = new UserInfo();
	private Context playerContext;
	
	
	 public void DoConnect(Context context)
     {
		
		 uInfo = new UserInfo();
		 // Placeholder identifier kept when there is no TelephonyManager or no device id.
		 String IMEI = "test123testshif";
		 // Relies on OnInit having set playerContext before calling this method.
		 TelephonyManager TM = (TelephonyManager) playerContext.getSystemService(Context.TELEPHONY_SERVICE);
		 String deviceId = TM != null ? TM.getDeviceId() : null;
		 if (deviceId != null) {
			 IMEI = deviceId;
	    	}
		 this.startConnect(context,IMEI);
		 ToolBase.SendMessageToUnity(Tag+Suffix, "Start Connect");
     }
     
     public void LoginToUser(String accountId)
     {
    	 uInfo.setAccountId(accountId);
    	 this.loginUser(uInfo);
    	 // Suffix is empty before any callback, so this goes out as "PersistConnection"; after a
    	 // data callback it goes out as "PersistConnection_Data".
    	 ToolBase.SendMessageToUnity(Tag+Suffix, "Start Login");
    	
     }
     
     public void LogoutFromUser()
     {
    	 this.logoutUser(uInfo);
    	 Log.d("LongConnection", "Start Logout " + uInfo.getAccountId());
     }
     
     public void available()
     {
    	  Result = "Availble";
     }

     public void onDeviceLogin(String loginResult)
     {
    	  Result = loginResult;
    	  Suffix = "_Status";
    	  ToolBase.SendMessageToUnity(Tag+Suffix, "ConnectSuccess");
    
     }

     public void onReceive(String data)
     {
    	  Result = data;
    	  Log.d("LongConnection", "OnReveive " + Result);
    	  Suffix = "_Data";
    	  ToolBase.SendMessageToUnity(Tag+Suffix, Result);
       
     }

     /**
      * Static wrappers need OnInit to have run and OnDestory not yet; otherwise _instance is null.
      */
     public static void DoLoginUser(String accountId)
     {
    	 _instance.LoginToUser(accountId);
     }
     public static void DoLogoutUser()
     {
    	 _instance.LogoutFromUser();
     }


     public void onUserLogin(UserInfo userInfo)
     {
    	  Result = userInfo.getAccountId();
    	  Suffix = "_Status";
    	  ToolBase.SendMessageToUnity(Tag+Suffix, "User Login Success " + Result);
    
        
     }


     public void onUserLogout(UserInfo userInfo)
     {
    	  Result = userInfo.getAccountId();
    	  Log.d("LongConnection", "User Login Success " + Result);
       
     }


     public void unAvailable(int errorCode, String message)
     {
      	  Result = message;
      	  Log.d("LongConnection", Result);
       
     }
	
	public void OnInit(Context context) {
		playerContext = context;
		_instance = this;
		this.DoConnect(context);
	}
	
	
	void SendUserInfo()
	{
	 // This suffix has no underscore, so the name becomes "PersistConnectionGetAccountId". Later
	 // sends that use Suffix keep this name until a callback changes it.
	 Suffix = "GetAccountId";
	 ToolBase.SendMessageToUnity(Tag + Suffix,uInfo.getAccountId());
	}

	public void OnDestory() {
		// Only an open connection is closed.
		if(this.isConnected()){
			this.close();
		}
		_instance = null;
	}

}
