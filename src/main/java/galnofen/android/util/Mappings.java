/*
 * Looks up string values in an optional JSON object; a null object or a missing key gives null.
 */
package galnofen.android.util;

import org.json.JSONObject;

public class Mappings {

	private final JSONObject mappings;

	public Mappings(JSONObject mappings) {
		this.mappings = mappings;
	}

	public String map(String key) {
		return mappings == null ? null : mappings.optString(key, null);
	}
}
