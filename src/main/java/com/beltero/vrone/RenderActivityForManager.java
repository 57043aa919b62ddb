/*
 * Hosts a rendering screen built on GoogleUnityActivity, running inside a process that talks to
 * other processes through Hermes. onCreate first sets up Hermes and HermesMessageTool. It then
 * forwards any StartScene payload from the launching intent to Unity and calls CoreManager.Init
 * with a main-thread Handler that feeds CoreManager.OnHandler. Later callbacks are relayed to
 * CoreManager. Key events reach the inherited mUnityPlayer first, then CoreManager, then the base
 * class. The static StartScene packs three strings into an intent that relaunches this same
 * activity class, closing the loop with onCreate.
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

import com.google.unity.GoogleUnityActivity;
import com.beltero.core.CoreManager;
import com.beltero.core.ProgramManager;
import com.beltero.tools.HermesMessageTool;
import com.beltero.tools.ToolBase;
import com.beltero.tools.ToolLoader;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import xiaofei.library.hermes.Hermes;

/**
 * 与unity交互的通道
 */
public class RenderActivityForManager extends GoogleUnityActivity implements SensorEventListener {
    public static Context context = null;
    private static CoreManager CoreMgr = new CoreManager();
    private static ToolLoader loader = new ToolLoader();
    private static ProgramManager programMgr = new ProgramManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Hermes is set up before anything else in onCreate reads the intent or initialises
        // CoreManager.
        initUnityProcessHermes();
        // The returned instance is discarded, so this call matters only for any setup getInstance
        // performs.
        HermesMessageTool.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            String test = intent.getStringExtra("test");
            Log.i("Unity", "test = " + test);
            // The array is non-null only for launches built by StartScene. For example,
            // StartScene(ctx, "x", "y", "z") yields ["x", "y", "z"] and a logged length of 3.
            String[] data = intent.getStringArrayExtra("message");
            Log.i("Unity", "onCreate = > data = " + (data == null ? " null " : data.length));
            if (data != null) {
                // The array is forwarded unchanged under the name StartScene. Because getIntent
                // returns the same intent after recreation, a rebuilt activity resends it.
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
        CoreManager.getSingleton().Init(this.getApplication(), RenderActivityForManager.this, handler);
    }

    /**
     * The order is init, then register, then connect. HermesMessageTool has to be registered
     * before the connection is made, and both steps use the application context so they do not
     * hold on to this activity.
     */
    void initUnityProcessHermes() {
        Hermes.init(getApplicationContext());
        Hermes.register(HermesMessageTool.class);
        Hermes.connect(getApplicationContext());
    }

    //恢复状态

    public void onResume() {
        Log.d("Unity", "onResume");
        // CoreManager and the analytics session resume only after the base class has resumed.
        super.onResume();
        CoreManager.getSingleton().onResume();
        MobclickAgent.onResume(this);
    }

    //暂停状态

    public void onPause() {
        Log.d("Unity", "onPause");
        // This mirrors onResume: base class first, then CoreManager, then analytics.
        super.onPause();
        CoreManager.getSingleton().onPause();
        MobclickAgent.onPause(this);
    }

    //停止状态

    public void onStop() {
        Log.d("Unity", "onStop");
        // This only logs; nothing is forwarded to CoreManager on stop.
        super.onStop();
    }


    public void onDestroy() {
        Log.d("Unity", "onDestroy");
        // CoreManager is shut down before the base class destroys the activity and its player.
        CoreManager.getSingleton().onDestroy();
        super.onDestroy();
    }


    /**
     * This returns the inherited player field, which is null until the base class has created it.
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
        // The Unity player receives every key event regardless of what CoreManager decides, and
        // its own return value is ignored. The null check covers events arriving before the player
        // exists.
        if (mUnityPlayer != null) {
            mUnityPlayer.onKeyDown(keyCode, event);
        }
        // A true result from CoreManager ends handling here. Otherwise the base class applies its
        // default key behaviour.
        boolean ret = CoreManager.getSingleton().onKeyDown(keyCode, event);
        if (ret) {
            return ret;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The forwarding order is the same as in onKeyDown: Unity player, then CoreManager, then
        // the base class.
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
            // Long presses take the same path: Unity player unconditionally, then CoreManager's
            // consume-or-fall-back check.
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
        // CoreManager receives the result after the base class has handled it.
        CoreManager.getSingleton().OnActivityForResult(requestCode, resultCode, data);
    }

    /**
     * 启动渲染界面，并把参数作为 StartScene 消息交给 Unity
     */
    public static void StartScene(Context context, String text, String data, String from) {
        // Element order is text, data, from, and the receiving onCreate depends on it.
        String[] data2 = {text, data, from};

        // The intent targets this class itself, so the payload is read back by this activity's
        // onCreate.
        Intent intent = new Intent(context, RenderActivityForManager.class);
        // This is a fixed marker that onCreate only logs.
        intent.putExtra("test", "111111");
        intent.putExtra("message", data2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Only NO_ANIMATION is set, so the caller should pass an Activity context; without
        // FLAG_ACTIVITY_NEW_TASK, a non-activity context fails on many Android versions.
        context.startActivity(intent);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each sensor event, and each accuracy change below, goes to CoreManager as-is.
        CoreManager.getSingleton().onSensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        CoreManager.getSingleton().onAccuracyChanged(sensor, accuracy);
    }
}
