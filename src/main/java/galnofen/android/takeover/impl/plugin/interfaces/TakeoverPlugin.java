/*
 * Operations a takeover provider offers on a request: a yes/no availability check, a detailed
 * availability, filling in defaults (which returns the request) and loading.
 */
package galnofen.android.takeover.impl.plugin.interfaces;

import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.impl.TakeoverRequest;

public interface TakeoverPlugin {

	boolean isAvailable(TakeoverRequest request);

	TakeoverAvailability getAvailability(TakeoverRequest request);

	TakeoverRequest setDefaultValues(TakeoverRequest request);

	void loadTakeover(TakeoverRequest request);
}
