/*
 * Common base for plugins. It holds the context and the JSON settings that setUp provides, plus an
 * enabled flag that starts false. The activity hooks do nothing until a subclass overrides them.
 */
package galnofen.android.core.plugin;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import galnofen.android.core.GalnofenContext;

public abstract class BasePlugin {

	private GalnofenContext galnofenContext;
	private JSONObject envars;
	private boolean enabled = false;

	/**
	 * Until this is called, both getters return null.
	 */
	public void setUp(GalnofenContext galnofenContext, JSONObject envars) {
		this.galnofenContext = galnofenContext;
		this.envars = envars;
	}

	public GalnofenContext getGalnofenContext() {
		return galnofenContext;
	}

	public JSONObject getEnvars() {
		return envars;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onResume(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
