package com.huawei.vrlab;

import android.app.Activity;

/**
 * Stand-in for the Huawei VR SDK's activity.
 */
public class HVRActivity extends Activity {
}
