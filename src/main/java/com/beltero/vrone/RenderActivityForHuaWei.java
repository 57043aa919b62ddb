/*
 * Hosts a rendering screen built on HVRActivity and relays its Android callbacks to the
 * CoreManager singleton. onCreate first forwards any StartScene payload found in the launching
 * intent to Unity through ToolBase. It then calls CoreManager.Init with the application, this
 * activity and a main-thread Handler whose messages go back to CoreManager.OnHandler. Lifecycle,
 * focus, key, activity-result and sensor callbacks are forwarded afterwards, and CoreManager gets
 * first refusal on key events. The static StartScene builds the intent that carries such a payload
 * and starts RenderActivity with it.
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

import com.huawei.vrlab.HVRActivity;
import com.beltero.core.CoreManager;
import com.beltero.core.ProgramManager;
import com.beltero.tools.ToolBase;
import com.beltero.tools.ToolLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 与unity交互的通道
 */
public class RenderActivityForHuaWei extends HVRActivity implements SensorEventListener {
    public static Context context = null;
    private static CoreManager CoreMgr = new CoreManager();
    private static ToolLoader loader = new ToolLoader();
    private static ProgramManager programMgr = new ProgramManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, which sets up the window content, because Android
        // throws if a window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String test = intent.getStringExtra("test");
            Log.i("Unity", "test = " + test);
            // The array is present when the launch came through a StartScene helper. For example,
            // StartScene(ctx, "a", "b", "c") yields ["a", "b", "c"] and the log shows 3. A plain
            // launch yields null, and then nothing is sent.
            String[] data = intent.getStringArrayExtra("message");
            Log.i("Unity", "onCreate = > data = " + (data == null ? " null " : data.length));
            if (data != null) {
                // The whole array goes to Unity under the message name StartScene. This runs on
                // every onCreate, and a recreated activity gets the same intent back from
                // getIntent, so the payload is sent again.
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
        // Init runs only after super.onCreate has finished and after the StartScene payload has
        // been forwarded.
        CoreManager.getSingleton().Init(this.getApplication(), RenderActivityForHuaWei.this, handler);
    }

    //恢复状态
    @Override
    public void onResume() {
        Log.d("Unity", "onResume");
        // The base class resumes first, then CoreManager, then the analytics session, so both
        // later calls see an activity that is already resumed.
        super.onResume();
        CoreManager.getSingleton().onResume();
        MobclickAgent.onResume(this);
    }

    //暂停状态
    @Override
    public void onPause() {
        Log.d("Unity", "onPause");
        super.onPause();
        // Pausing follows the same order as onResume: base class, then CoreManager, then
        // analytics.
        CoreManager.getSingleton().onPause();
        MobclickAgent.onPause(this);
    }

    //停止状态
    @Override
    public void onStop() {
        Log.d("Unity", "onStop");
        // This only logs; CoreManager receives no stop callback.
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("Unity", "onDestroy");
        // CoreManager is torn down while the activity is still intact, before super.onDestroy
        // releases the base class state.
        CoreManager.getSingleton().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CoreManager.getSingleton().onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // CoreManager sees each key press first. A true result consumes the event, so HVRActivity
        // never sees it; false falls back to the base class handling.
        boolean ret = CoreManager.getSingleton().onKeyDown(keyCode, event);
        if (ret) {
            return ret;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // This follows the same consume-or-fall-back rule as onKeyDown.
        boolean ret = CoreManager.getSingleton().onKeyUp(keyCode, event);
        if (ret) {
            return ret;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean ret = CoreManager.getSingleton().onKeyLongPress(keyCode, event);
        if (ret) {
            return ret;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CoreManager receives results only after the base class has processed them.
        CoreManager.getSingleton().OnActivityForResult(requestCode, resultCode, data);
    }

    /**
     * 启动渲染界面，并把参数作为 StartScene 消息交给 Unity
     */
    public static void StartScene(Context _context, String text, String data, String from) {
        // The order is the contract with onCreate, which forwards the array unchanged: index 0 is
        // text, 1 is data and 2 is from.
        String[] data2 = {text, data, from};

        Intent intent = new Intent(_context, RenderActivity.class);
        // This is a fixed marker that the receiving onCreate only writes to the log.
        intent.putExtra("test", "what the fuck");
        intent.putExtra("message", data2);
        // Only NO_ANIMATION is added, so _context should be an Activity; starting an activity from
        // a non-activity context without FLAG_ACTIVITY_NEW_TASK throws on many Android versions.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        _context.startActivity(intent);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor readings, and accuracy changes below, pass straight to CoreManager without
        // filtering.
        CoreManager.getSingleton().onSensorChanged(event);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        CoreManager.getSingleton().onAccuracyChanged(sensor, accuracy);
    }
}
