/*
 * Callback interface that takes an event name, its string attributes and the activity it was
 * raised in.
 */
package galnofen.android.appevent;

import android.app.Activity;

import java.util.Map;

public interface AppEventCallback {

	void onEvent(String event, Map<String, String> attributes, Activity activity);
}
