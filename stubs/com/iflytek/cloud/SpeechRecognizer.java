package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud dictation service. There is no microphone or service here: what the user
 * says is read from the system property "iflytek.speech" when listening stops, phrases parted by
 * '|' and words by spaces. Each phrase comes back as one result in the service's JSON (sn, ls,
 * ws[].cw[].w), the last with isLast; nothing said gives onError.
 */
public class SpeechRecognizer {
	public static final String SPEECH_PROPERTY = "iflytek.speech";
	private RecognizerListener listener;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (initListener != null) {
			initListener.onInit(ErrorCode.SUCCESS);
		}
		return recognizer;
	}

	/** The engine's settings change nothing in this stand-in. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startListening(RecognizerListener listener) {
		this.listener = listener;
		listener.onBeginOfSpeech();
		return ErrorCode.SUCCESS;
	}

	public void stopListening() {
		if (listener == null) {
			return;
		}
		RecognizerListener current = listener;
		listener = null;
		current.onEndOfSpeech();
		String said = System.getProperty(SPEECH_PROPERTY, "").trim();
		if (said.isEmpty()) {
			current.onError(new SpeechError(ErrorCode.NO_SPEECH, "nothing was said"));
			return;
		}
		String[] phrases = said.split("\\|");
		for (int i = 0; i < phrases.length; i++) {
			boolean last = i == phrases.length - 1;
			// Results arrive synchronously inside stopListening here; the real service calls back
			// later.
			current.onResult(new RecognizerResult(toResultJson(i + 1, last, phrases[i])), last);
		}
	}

	private static String toResultJson(int sn, boolean last, String phrase) {
		try {
			JSONArray ws = new JSONArray();
			for (String word : phrase.trim().split("\\s+")) {
				JSONArray cw = new JSONArray().put(new JSONObject().put("w", word));
				ws.put(new JSONObject().put("cw", cw));
			}
			return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
