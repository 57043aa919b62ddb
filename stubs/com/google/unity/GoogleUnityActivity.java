package com.google.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for Google's VR SDK Unity activity.
 */
public class GoogleUnityActivity extends UnityPlayerActivity {
}
