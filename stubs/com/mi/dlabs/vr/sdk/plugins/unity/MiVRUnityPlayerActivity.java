package com.mi.dlabs.vr.sdk.plugins.unity;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for the Mi VR SDK's Unity activity.
 */
public class MiVRUnityPlayerActivity extends UnityPlayerActivity {
}
