package com.unity3d.player;

/**
 * Stand-in for the Pico headset SDK's Unity activity.
 */
public class UnityPlayerNativeActivityPico extends UnityPlayerActivity {
}
