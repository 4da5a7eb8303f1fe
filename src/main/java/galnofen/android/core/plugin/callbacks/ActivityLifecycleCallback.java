/*
 * Hooks for passing on an activity's resume and activity-result events, with the same signatures
 * as the no-op methods in BasePlugin.
 */
package galnofen.android.core.plugin.callbacks;

import android.app.Activity;
import android.content.Intent;

public interface ActivityLifecycleCallback {

	void onResume(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
