/*
 * Wraps a cloud speech recognizer for dictation. Init creates the recognizer, StartListen
 * configures and starts a session, and the listener gathers partial results into one text that is
 * sent to Unity when the last result arrives. The static StartLinsten and StopLinsten reach the
 * most recently constructed instance, so callers need no reference to it. Init must come before
 * StartListen or StopListen, because the recognizer is only created there. Recognition errors
 * reach Unity as a separate message.
 */
package com.beltero.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XunfeiTool  extends ToolBase{
	
	
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	/**
	 * Set by the constructor; the static entry points do nothing while it is null.
	 */
	public static XunfeiTool _instance = null;
	public XunfeiTool(){
		_instance = this;
	}
	
	/**
	 * Registers the speech utility, then creates the recognizer with mInitListener, whose onInit
	 * only logs the outcome. Resets listenResult to "Start", which GetTestResult returns until the
	 * first recognition result replaces it.
	 */
	public void Init(Context ApplicationContext,Context context,Handler handler){
		Log.i("Unity", "XunfeiTool == > 初始化");
		this.context = context;
		this.handler = handler;
		this.ApplicationContext = context;
		// 设置你申请的应用appid
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID"+",force_login=true");
		
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
		
		listenResult = "Start" ;
		
	}
	
	
	public static void InitConfigure()
	{
		
	}
	// 语音听写对象
	private SpeechRecognizer mIat;
	// 引擎类型
	private String mEngineType = SpeechConstant.TYPE_CLOUD;
	
	
	int ret = 0; // 函数调用返回值
	/**
	 * Static entry point that logs and forwards to the instance. It does nothing when no
	 * XunfeiTool has been constructed.
	 */
	public static void StartLinsten()
	{
		Log.i("Unity", "xunfei == > static ==> StartListen");
		if(_instance!=null)
			_instance.StartListen();
	}
	
	public static void StopLinsten()
	{
		Log.i("Unity", "xunfei == > static ==> StopListen");
		if(_instance!=null)
			_instance.StopListen();
	}
	
	/**
	 * Parameters are reapplied and earlier fragments cleared on every start, so text from a
	 * previous session never joins the new one. A return code other than SUCCESS is only logged;
	 * Unity receives no message in that case.
	 */
	public void StartListen()
	{
		Log.i("Unity", " === > StartLinsten 启动讯飞语音");
		// 设置参数
		this.setParam();
		Log.i("Unity", " === > setParam 设置参数");
		mIatResults.clear();
		ret = mIat.startListening(mRecognizerListener);
		if (ret != ErrorCode.SUCCESS) {
			Log.e("Unity","听写失败,错误码："+ret);
		} else {
			Log.e("Unity", "请开始说话…");
		}  
	 }
	
	public void StopListen()
	{
		mIat.stopListening();
	}
	
	
	public String GetTestResult()
	{
		Log.e("nafio","success!");
		return this.listenResult;
	}
	
	/**
	 * 参数设置
	 */
	public void setParam(){
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		
		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS,"10000");
		//设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS,"10000");
		
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,"0");
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
		// Each session's audio is written as a wav file under msc on external storage, and every
		// session reuses the same path.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
	}
	
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("Unity","SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				Log.d("Unity","初始化失败，错误码："+code);
			}
		}
	};
	
	/**
	 * 听写监听器。
	 */	
	String listenResult = "";
    /**
     * Of these callbacks, only onResult and onError send messages to Unity; the rest log or do
     * nothing.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
		
    	@Override
        public void onBeginOfSpeech() {
	// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        	Log.d("Unity","开始说话");
        }
        
        @Override
        public void onError(SpeechError error) {
        	Log.d("Unity",error.getPlainDescription(true));
        	// Unity receives the plain error description, not a numeric code.
        	SendMessageToUnity("ListenMessageError",error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
        // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        	Log.d("Unity","结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
        	Log.d("Unity",results.getResultString());
        	
        	// Each fragment is merged before isLast is checked, so the final message already
        	// includes the last fragment.
        	printResult(results);
        	if( isLast ){
        		SendMessageToUnity("ListenMessage",listenResult);
        	}
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        	Log.d("Unity","当前正在说话，音量大小："+volume);
        	Log.d("Unity","返回音频数据："+data.length);
        }

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			
		}

    };

    
   /**
    * Parses one result's text and its sn field, stores the text keyed by sn, then rebuilds
    * listenResult by joining all stored fragments in first-insertion order. A repeated sn replaces
    * its fragment in place, keeping its position. For example, sn 1 = "ab", sn 2 = "cd", then sn 2
    * again = "ce" gives "abce". When the JSON cannot be parsed, sn stays null, and all such
    * results share a single null key, which LinkedHashMap accepts.
    */
   private void printResult(RecognizerResult results) {
	   
	   String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		listenResult = resultBuffer.toString();
	}
}
