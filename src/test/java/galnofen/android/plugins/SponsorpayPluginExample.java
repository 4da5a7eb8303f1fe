/*
 * Drives a SponsorpayPlugin through one host lifecycle under Robolectric, printing what happens
 * rather than asserting it. The steps run in order: set up and init, enable, pass an install
 * referral, resume, build and default a takeover request, report its availability, load it, answer
 * any screen it started, then send one app event. Shadow logs go to standard output, so the
 * plugin's log lines show up between the printouts.
 */
package galnofen.android.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sponsorpay.publisher.interstitial.SPInterstitialAdCloseReason;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import galnofen.android.core.GalnofenContext;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.TakeoverRequest.TakeoverCallback;
import galnofen.android.takeover.impl.TakeoverRequest.TakeoverEvent;
import galnofen.android.takeover.impl.TakeoverRequest.TakeoverResponse;

/** Does the host's part, with input from the system properties envars, feature, param, event, referrer. */
@RunWith(RobolectricTestRunner.class)
public class SponsorpayPluginExample {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SponsorpayPlugin plugin = new SponsorpayPlugin();
		plugin.setUp(new GalnofenContext(activity), new JSONObject(System.getProperty("envars", "{}")));
		// If init rejects the envars, as the tests show for a missing appId or securityToken, the
		// run ends before anything else is tried.
		try {
			plugin.init();
		} catch (IllegalArgumentException e) {
			System.out.println("init refused: " + e);
			return;
		}
		// Enabled after init, because the tests show getAvailability reporting 0 for a disabled
		// plugin.
		plugin.setEnabled(true);
		plugin.onInstall(activity, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				System.getProperty("referrer")));
		plugin.onResume(activity);

		// The feature is null when the property is unset. The tests show setDefaultValues turning
		// a null feature into featured, which the equals check further down relies on.
		final TakeoverRequest request = plugin.setDefaultValues(new TakeoverRequest(activity, System.getProperty("feature"),
				System.getProperty("param", ""), new TakeoverCallback() {
					@Override
					public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
						System.out.println("takeover loaded");
						// Without this call the offer wall takeover fails instead of showing, as
						// the tests expect.
						response.showBuiltInView();
					}

					@Override
					public void onTakeoverDismiss(TakeoverEvent event) {
						System.out.println("takeover dismissed");
					}

					@Override
					public void onTakeoverFail(TakeoverEvent event, TakeoverException e) {
						System.out.println("takeover failed: " + e.getMessage());
					}
				}));
		final TakeoverAvailability availability = plugin.getAvailability(request);
		System.out.printf("%s takeover: available %b, availability %d, precise %b%n", request.getFeature(),
				plugin.isAvailable(request), availability.getResult(), availability.isPrecise());

		plugin.loadTakeover(request);
		// Only a takeover that opened a screen leaves a started-for-result intent; a failed one
		// leaves none, so nothing is answered.
		final IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started != null) {
			// Answered as the screen would on a normal close.
			final Intent data = new Intent();
			// Per the tests, the interstitial reads AD_STATUS and treats a user close as a
			// dismiss. The other features are dismissed whatever the data holds.
			if (request.getFeature().equals("featured")) {
				data.putExtra("AD_STATUS", SPInterstitialAdCloseReason.ReasonUserClosedAd);
			}
			plugin.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, data);
		}
		// Per the tests, only events named in the ppa mapping of the envars reach the advertiser
		// log.
		plugin.onEvent(System.getProperty("event"), new HashMap<String, String>(), activity);
	}
}
