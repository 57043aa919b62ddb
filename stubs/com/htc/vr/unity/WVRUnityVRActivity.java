package com.htc.vr.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for the HTC Wave VR SDK's Unity activity.
 */
public class WVRUnityVRActivity extends UnityPlayerActivity {
}
