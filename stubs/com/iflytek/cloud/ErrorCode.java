package com.iflytek.cloud;

/**
 * Stand-in for the speech service's error codes.
 */
public class ErrorCode {
	public static final int SUCCESS = 0;
	public static final int NO_SPEECH = 1;
}
