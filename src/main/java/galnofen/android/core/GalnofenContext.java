/*
 * Wraps an Android Context so plugins can ask two things: whether a network is connected, and what
 * the per-install identifier is. The identifier is kept in the private "galnofen" shared
 * preferences.
 */
package galnofen.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class GalnofenContext {

	private static final String KEY_INSTALLID = "installId";
	private final Context context;

	public GalnofenContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Offline covers two cases: no active network at all (null), and an active network that is not
	 * connected.
	 */
	public boolean isOnline() {
		final NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public DeviceId getDeviceId() {
		return new DeviceId();
	}

	/**
	 * An inner class, so it reads the outer context; every call reads the preferences again rather
	 * than caching.
	 */
	public class DeviceId {

		public String getInstallId() {
			final SharedPreferences preferences = context.getSharedPreferences("galnofen", Context.MODE_PRIVATE);
			String installId = preferences.getString(KEY_INSTALLID, null);
			// On a fresh install the first call makes a random UUID and saves it with apply, which
			// writes asynchronously. Later calls, even from new DeviceId objects, return that same
			// stored value.
			if (installId == null) {
				installId = UUID.randomUUID().toString();
				preferences.edit().putString(KEY_INSTALLID, installId).apply();
			}
			return installId;
		}
	}
}
