/*
 * Hosts a rendering screen built on MiVRUnityPlayerActivity and relays Android callbacks to the
 * CoreManager singleton. onCreate forwards any StartScene array carried by the launching intent to
 * Unity through ToolBase. It then calls CoreManager.Init with the application, this activity and a
 * main-thread Handler that routes messages to CoreManager.OnHandler. Key events go to the
 * inherited mUnityPlayer unconditionally, then to CoreManager, and to the base class only when
 * CoreManager returns false. The static StartScene builds a three-string intent and starts
 * RenderActivity with it.
 */
package com.beltero.vrone;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.mi.dlabs.vr.sdk.plugins.unity.MiVRUnityPlayerActivity;
import com.beltero.core.CoreManager;
import com.beltero.core.ProgramManager;
import com.beltero.tools.ToolBase;
import com.beltero.tools.ToolLoader;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

/**
 * Sensor callbacks arrive through SensorEventListener and, like the other callbacks, are forwarded
 * to CoreManager.
 */
public class RenderActivityForXiaoMi extends MiVRUnityPlayerActivity implements SensorEventListener {
    public static Context context = null;
    private static CoreManager CoreMgr = new CoreManager();
    private static ToolLoader loader = new ToolLoader();
    private static ProgramManager programMgr = new ProgramManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws if a window feature is requested after content exists, so this call has
        // to precede super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String test = intent.getStringExtra("test");
            Log.i("Unity", "test = " + test);
            // This is set only by StartScene-style launches. For example, ("a", "b", "c") arrives
            // as a three-element array and the log prints 3.
            String[] data = intent.getStringArrayExtra("message");
            Log.i("Unity", "onCreate = > data = " + (data == null ? " null " : data.length));
            if (data != null) {
                // The array is sent to Unity under StartScene on every onCreate, including after
                // recreation, since getIntent returns the original intent.
                ToolBase.SendMessageToUnityEx("StartScene", data);
                data = null;
            }
        }
        //绑定handler
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CoreManager.getSingleton().OnHandler(msg);
                super.handleMessage(msg);
            }
        };
        // Init receives the application and this activity only after super.onCreate and the
        // payload forwarding have both run.
        CoreManager.getSingleton().Init(this.getApplication(), RenderActivityForXiaoMi.this, handler);
    }

    //恢复状态

    public void onResume() {
        Log.d("Unity", "onResume");
        // The base class resumes before CoreManager and the analytics session.
        super.onResume();
        CoreManager.getSingleton().onResume();
        MobclickAgent.onResume(this);
    }

    //暂停状态

    public void onPause() {
        Log.d("Unity", "onPause");
        // Pausing follows the same order as resuming.
        super.onPause();
        CoreManager.getSingleton().onPause();
        MobclickAgent.onPause(this);
    }

    //停止状态

    public void onStop() {
        Log.d("Unity", "onStop");
        // This only logs; no CoreManager call happens on stop.
        super.onStop();
    }


    public void onDestroy() {
        Log.d("Unity", "onDestroy");
        // CoreManager is destroyed first, while the activity is still intact.
        CoreManager.getSingleton().onDestroy();
        super.onDestroy();
    }

    /**
     * This returns the inherited player field, which is null before the base class creates it.
     */
    public UnityPlayer getPlayer() {
        return mUnityPlayer;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CoreManager.getSingleton().onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unity receives every key press whatever CoreManager decides, and its return value is
        // discarded. The guard skips the call while no player exists.
        if (mUnityPlayer != null) {
            mUnityPlayer.onKeyDown(keyCode, event);
        }
        // A true result here consumes the event; false leaves it to the base class.
        boolean ret = CoreManager.getSingleton().onKeyDown(keyCode, event);
        if (ret) {
            return ret;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releases follow the same order as presses.
        if (mUnityPlayer != null) {
            mUnityPlayer.onKeyUp(keyCode, event);
        }
        boolean ret = CoreManager.getSingleton().onKeyUp(keyCode, event);
        if (ret) {
            return ret;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (mUnityPlayer != null) {
            // Long presses are forwarded the same way: player first, then CoreManager, then the
            // base class.
            mUnityPlayer.onKeyLongPress(keyCode, event);
        }
        boolean ret = CoreManager.getSingleton().onKeyLongPress(keyCode, event);
        if (ret) {
            return ret;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to CoreManager after the base class has seen it.
        CoreManager.getSingleton().OnActivityForResult(requestCode, resultCode, data);
    }

    /**
     * 启动渲染界面，并把参数作为 StartScene 消息交给 Unity
     */
    public static void StartScene(Context context, String text, String data, String from) {
        // The positions are fixed: 0 is text, 1 is data, 2 is from, and onCreate relays them
        // unchanged.
        String[] data2 = {text, data, from};

        Intent intent = new Intent(context, RenderActivity.class);
        // This is a fixed marker that the receiver only writes to the log.
        intent.putExtra("test", "what the fuck");
        intent.putExtra("message", data2);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in should be an Activity, or
        // the start can throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor and accuracy updates reach CoreManager directly, with no filtering.
        CoreManager.getSingleton().onSensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        CoreManager.getSingleton().onAccuracyChanged(sensor, accuracy);
    }
}
