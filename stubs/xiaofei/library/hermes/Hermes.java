package xiaofei.library.hermes;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Hermes IPC library, in-process: there is no other process, so it only checks
 * that init comes before connect and logs each step.
 */
public class Hermes {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
		Log.d("Hermes", "init");
	}

	public static void register(Class<?> clazz) {
		Log.d("Hermes", "register " + clazz.getName());
	}

	public static void connect(Context context) {
		if (sContext == null) {
			throw new IllegalStateException("Hermes.init was not called");
		}
		Log.d("Hermes", "connect");
	}
}
