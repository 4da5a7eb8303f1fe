/*
 * Tags Android log lines with the simple name of the given class. It applies String.format only
 * when arguments are passed, so a message logged without arguments is written verbatim and a stray
 * % in it cannot break formatting.
 */
package galnofen.android.util;

import android.util.Log;

public class Logger {

	private final String tag;

	public Logger(Class<?> type) {
		tag = type.getSimpleName();
	}

	public void d(String message, Object... args) {
		Log.d(tag, args.length == 0 ? message : String.format(message, args));
	}

	public void w(String message, Object... args) {
		Log.w(tag, args.length == 0 ? message : String.format(message, args));
	}
}
