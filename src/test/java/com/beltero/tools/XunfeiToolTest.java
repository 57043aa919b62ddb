/*
 * Checks the dictation tool's messages to Unity: speech joined into one text, an error when
 * nothing was said, and how results numbered by sn combine.
 */
package com.beltero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

public class XunfeiToolTest extends RenderTestBase {

	@After
	public void sayNothing() {
		// Cleared so that a later test's recognizer hears nothing.
		System.clearProperty(SpeechRecognizer.SPEECH_PROPERTY);
	}

	@Test
	public void dictationJoinsWhatWasSaid() {
		start();
		System.setProperty(SpeechRecognizer.SPEECH_PROPERTY, "play the|movie");
		XunfeiTool.StartLinsten();
		XunfeiTool.StopLinsten();
		// The expected text has no spaces: the parts reach Unity joined together.
		assertEquals("ListenMessage^playthemovie", lastUnityMessage());
		System.setProperty(SpeechRecognizer.SPEECH_PROPERTY, "stop");
		XunfeiTool.StartLinsten();
		XunfeiTool.StopLinsten();
		assertEquals("ListenMessage^stop", lastUnityMessage());
	}

	@Test
	public void nothingSaidGivesAnError() {
		start();
		XunfeiTool.StartLinsten();
		XunfeiTool.StopLinsten();
		assertTrue(lastUnityMessage().startsWith("ListenMessageError^nothing was said"));
	}

	@Test
	public void repeatedSnReplacesItsTextAndBrokenResultKeepsWhatWasRead() throws Exception {
		start();
		Field field = XunfeiTool.class.getDeclaredField("mRecognizerListener");
		field.setAccessible(true);
		// The listener is private, so it is fetched by reflection to feed results to it directly.
		RecognizerListener listener = (RecognizerListener) field.get(XunfeiTool._instance);
		listener.onResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"hello\"}]}]}"), false);
		// The empty cw array makes JsonParser fail after reading wor, so sn 2 keeps wor. The final
		// sn 1 result then replaces hello with hi, and the sent text puts sn 1 before sn 2: hiwor.
		listener.onResult(new RecognizerResult("{\"sn\":2,\"ws\":[{\"cw\":[{\"w\":\"wor\"}]},{\"cw\":[]}]}"), false);
		listener.onResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"hi\"}]}]}"), true);
		assertEquals("ListenMessage^hiwor", lastUnityMessage());
	}
}
