/*
 * Unit tests for SponsorpayPlugin under Robolectric. A single callback records load, dismiss and
 * fail calls into one string, so each test checks the whole call order with one assertion; a flag
 * decides whether load asks for the built-in view. Every test starts from a plugin set up with
 * appId 1234, securityToken s3cret and a ppa mapping of level_up to ACTION_1, and that plugin is
 * not yet initialised or enabled.
 */
package galnofen.android.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.interstitial.SPInterstitialAdCloseReason;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import galnofen.android.core.GalnofenContext;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.TakeoverRequest.TakeoverCallback;
import galnofen.android.takeover.impl.TakeoverRequest.TakeoverEvent;
import galnofen.android.takeover.impl.TakeoverRequest.TakeoverResponse;

@RunWith(RobolectricTestRunner.class)
public class SponsorpayPluginTest {

	/**
	 * The callback appends to this in call order, and tests compare it whole.
	 */
	private String calls = "";
	/**
	 * True by default so loads go ahead; one test clears it to reach the failure path.
	 */
	private boolean showBuiltInView = true;
	private final TakeoverCallback callback = new TakeoverCallback() {
		@Override
		public void onTakeoverLoad(TakeoverEvent event, TakeoverResponse response) {
			calls += "load;";
			if (showBuiltInView) {
				response.showBuiltInView();
			}
		}

		@Override
		public void onTakeoverDismiss(TakeoverEvent event) {
			calls += "dismiss;";
		}

		@Override
		public void onTakeoverFail(TakeoverEvent event, TakeoverException e) {
			calls += "fail " + e.getMessage() + ";";
		}
	};
	private Activity activity;
	private SponsorpayPlugin plugin;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The unquoted keys and single quotes parse because org.json's JSONObject reader is
		// lenient.
		plugin = plugin("{appId:'1234',securityToken:'s3cret',ppa:{level_up:'ACTION_1'}}");
	}

	private SponsorpayPlugin plugin(String envars) throws Exception {
		final SponsorpayPlugin plugin = new SponsorpayPlugin();
		plugin.setUp(new GalnofenContext(activity), new JSONObject(envars));
		return plugin;
	}

	/**
	 * Returns the message of the IllegalArgumentException that init throws, or null when init
	 * accepts the envars; any other exception propagates.
	 */
	private String initError(String envars) throws Exception {
		try {
			plugin(envars).init();
			return null;
		} catch (IllegalArgumentException e) {
			return e.getMessage();
		}
	}

	private TakeoverRequest request(String feature, String param) {
		return new TakeoverRequest(activity, feature, param, callback);
	}

	/**
	 * Loads with an empty param and returns the request, so a test can inspect its event
	 * afterwards.
	 */
	private TakeoverRequest load(String feature) {
		final TakeoverRequest request = request(feature, "");
		plugin.loadTakeover(request);
		return request;
	}

	/**
	 * getNext consumes the recorded started activity, so each call answers the next screen opened.
	 * If none was started it returns null, and reading requestCode then throws.
	 */
	private int startedRequestCode() {
		return shadowOf(activity).getNextStartedActivityForResult().requestCode;
	}

	/**
	 * With no active network, GalnofenContext.isOnline returns false.
	 */
	private void offline() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void initNeedsAppIdAndSecurityToken() throws Exception {
		// Appid and securityToken alone are enough, without ppa. Each missing value then gets its
		// own message.
		assertNull(initError("{appId:'1234',securityToken:'s3cret'}"));
		assertEquals("invalid appId", initError("{securityToken:'s3cret'}"));
		assertEquals("invalid securityToken", initError("{appId:'1234'}"));
	}

	@Test
	public void onResumeStartsTheSessionAndMakesTheFeaturesAvailable() {
		// onResume starts the session with the appId, and with the install id as user id, which
		// shows in SponsorPay's static fields.
		plugin.onResume(activity);
		assertEquals("1234", SponsorPay.appId);
		assertEquals(new GalnofenContext(activity).getDeviceId().getInstallId(), SponsorPay.userId);
		// isAvailable is true here although setEnabled was never called, but it is false for
		// banner and when offline.
		for (String feature : new String[] { "offerwall", "video", "featured" }) {
			assertTrue(plugin.isAvailable(request(feature, "")));
		}
		assertFalse(plugin.isAvailable(request("banner", "")));
		offline();
		assertFalse(plugin.isAvailable(request("video", "")));
	}

	@Test
	public void getAvailabilityNeedsOnlineAndEnabledAndForTheVideoParamAnEngagement() {
		// The flag is shared static state on the enum instance, so it is cleared before the checks
		// that depend on it.
		SPBrandEngageClient.INSTANCE.offerHandedOut = false;
		// Trace: disabled gives 0 even online. Once enabled, plain video gives 1 but is not
		// precise. Offerwall with param video is precise, and its result goes 0 before onResume, 1
		// after, and 0 again offline.
		assertEquals(0, plugin.getAvailability(request("video", "")).getResult());
		plugin.setEnabled(true);
		assertEquals(1, plugin.getAvailability(request("video", "")).getResult());
		assertFalse(plugin.getAvailability(request("video", "")).isPrecise());
		assertTrue(plugin.getAvailability(request("offerwall", "video")).isPrecise());
		assertEquals(0, plugin.getAvailability(request("offerwall", "video")).getResult());
		plugin.onResume(activity);
		assertEquals(1, plugin.getAvailability(request("offerwall", "video")).getResult());
		offline();
		assertEquals(0, plugin.getAvailability(request("offerwall", "video")).getResult());
	}

	@Test
	public void setDefaultValuesGivesNoFeatureTheInterstitial() {
		// A null feature becomes featured.
		assertEquals("featured", plugin.setDefaultValues(request(null, "")).getFeature());
	}

	@Test
	public void offerWallIsDismissedWhateverItsResultAndFailsWithoutShowBuiltInView() {
		plugin.onResume(activity);
		load("offerwall");
		// Peek leaves the intent in place, so startedRequestCode can consume it next.
		assertEquals("1234", shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra("appId"));
		// A cancel with null data still counts as a dismiss.
		plugin.onActivityResult(activity, startedRequestCode(), Activity.RESULT_CANCELED, null);
		showBuiltInView = false;
		// With showBuiltInView left uncalled no screen opens, and the callback gets fail with the
		// message asserted below.
		load("offerwall");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("load;dismiss;load;fail Not showing SponsorPay takeover. Reason: [takeoverResponse showBuiltInView] not called;",
				calls);
	}

	@Test
	public void videoNeedsAnOfferAndIsDismissedWhateverItsResult() {
		// Before onResume there is no session, so this load fails with "no offers for the moment"
		// and starts no screen.
		load("video");
		plugin.onResume(activity);
		load("video");
		plugin.onActivityResult(activity, startedRequestCode(), Activity.RESULT_CANCELED, null);
		load("video");
		plugin.onActivityResult(activity, startedRequestCode(), Activity.RESULT_OK, new Intent());
		// Read the expected string as: one failed load, then two loads that each end in dismiss,
		// one cancelled and one OK with empty data.
		assertEquals("load;fail no offers for the moment;load;dismiss;load;dismiss;", calls);
	}

	@Test
	public void interstitialIsDismissedOnANormalCloseOrCancelAndFailsOnAnError() {
		plugin.onResume(activity);
		load("featured");
		// Trace: a cancel with null data dismisses, OK with ReasonUserClosedAd dismisses, and OK
		// with ReasonError fails using the ERROR_MESSAGE text.
		plugin.onActivityResult(activity, startedRequestCode(), Activity.RESULT_CANCELED, null);
		load("featured");
		plugin.onActivityResult(activity, startedRequestCode(), Activity.RESULT_OK,
				new Intent().putExtra("AD_STATUS", SPInterstitialAdCloseReason.ReasonUserClosedAd));
		load("featured");
		plugin.onActivityResult(activity, startedRequestCode(), Activity.RESULT_OK, new Intent().putExtra("AD_STATUS",
				SPInterstitialAdCloseReason.ReasonError).putExtra("ERROR_MESSAGE", "ad broken"));
		assertEquals("load;dismiss;load;dismiss;load;fail ad broken;", calls);
	}

	@Test
	public void unsupportedFeatureFailsWithTheExceptionOnTheEvent() {
		// No onResume is needed here: banner fails at once, and an exception with the same message
		// is also recorded on the request's event.
		final TakeoverRequest request = load("banner");
		assertEquals("fail Feature banner is not supported;", calls);
		assertEquals("Feature banner is not supported", request.getTakeoverEvent().getExceptions().get(0).getMessage());
	}

	@Test
	public void onInstallHandsTheReferralToTheSdk() {
		// The referrer extra reaches the InstallReferrerReceiver log tag unchanged.
		plugin.onInstall(activity, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=x"));
		assertEquals("referrer: utm_source=x", ShadowLog.getLogsForTag("InstallReferrerReceiver").get(0).msg);
	}

	@Test
	public void onEventReportsOnlyMappedEvents() {
		plugin.onResume(activity);
		// Null attributes are accepted. Only level_up, mapped to ACTION_1, logs an action;
		// unmapped is dropped.
		plugin.onEvent("level_up", null, activity);
		plugin.onEvent("unmapped", null, activity);
		assertEquals(1, ShadowLog.getLogsForTag("SponsorPayAdvertiser").size());
		assertEquals("action completed: ACTION_1", ShadowLog.getLogsForTag("SponsorPayAdvertiser").get(0).msg);
	}
}
