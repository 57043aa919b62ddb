package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Stand-in for Unity's player, which is not rebuilt here: it logs (tag "UnityPlayer") each message
 * that Unity's scripts would receive and each key that reaches the player.
 */
public class UnityPlayer {
	public UnityPlayer(Context context) {
	}

	/**
	 * Only logs; Unity calls the named object's method.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + " " + method + " " + message);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("UnityPlayer", "onKeyDown " + keyCode);
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("UnityPlayer", "onKeyUp " + keyCode);
		return false;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		Log.i("UnityPlayer", "onKeyLongPress " + keyCode);
		return false;
	}
}
