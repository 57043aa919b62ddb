package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for the speech service's set-up; there is no service to log in to.
 */
public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
