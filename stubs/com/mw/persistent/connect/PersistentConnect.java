package com.mw.persistent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mw.persistent.connect.info.UserInfo;

/**
 * Stand-in for the persistent-connection SDK, in-process: there is no server, so the connection
 * answers itself on the main thread, as the SDK's callbacks come: connecting logs the device in,
 * and user login and logout answer through the subclass's callbacks, or unAvailable while not
 * connected.
 */
public abstract class PersistentConnect {
	public static final int ERROR_NOT_CONNECTED = 1;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;

	public void startConnect(Context context, String deviceId) {
		handler.post(() -> {
			connected = true;
			available();
			onDeviceLogin("device " + deviceId + " logged in");
		});
	}

	public void loginUser(UserInfo userInfo) {
		answerWhenConnected(() -> onUserLogin(userInfo));
	}

	public void logoutUser(UserInfo userInfo) {
		answerWhenConnected(() -> onUserLogout(userInfo));
	}

	private void answerWhenConnected(Runnable callback) {
		handler.post(() -> {
			if (connected) {
				callback.run();
			} else {
				unAvailable(ERROR_NOT_CONNECTED, "not connected");
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void close() {
		connected = false;
	}

	public abstract void available();

	public abstract void unAvailable(int errorCode, String message);

	public abstract void onDeviceLogin(String loginResult);

	public abstract void onReceive(String data);

	public abstract void onUserLogin(UserInfo userInfo);

	public abstract void onUserLogout(UserInfo userInfo);
}
