/*
 * Connects the host plugin system to the SponsorPay SDK. It validates configuration, starts an SDK
 * session on every resume, prefetches video and interstitial intents, launches offer wall,
 * interstitial or video activities for takeover requests, forwards install referrals and reports
 * mapped app events. A request is queued once its activity is launched and is polled in
 * onActivityResult, which tells the request's callback whether it was dismissed or failed. The
 * prefetched intents are fields written by SDK listeners registered in onResume and read by
 * loadTakeover.
 */
package galnofen.android.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.advertiser.InstallReferrerReceiver;
import com.sponsorpay.advertiser.SponsorPayAdvertiser;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.interstitial.SPInterstitialAdCloseReason;
import com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.appevent.AppEventCallback;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.interfaces.InstallReferralPlugin;
import galnofen.android.takeover.TakeoverAvailability;
import galnofen.android.takeover.exception.TakeoverException;
import galnofen.android.takeover.impl.TakeoverRequest;
import galnofen.android.takeover.impl.plugin.interfaces.TakeoverPlugin;
import galnofen.android.util.Logger;
import galnofen.android.util.Mappings;

@Plugin(preload = true, version = "2.1")
public class SponsorpayPlugin extends BasePlugin implements TakeoverPlugin, galnofen.android.core.plugin.interfaces.Plugin,
		InstallReferralPlugin, ActivityLifecycleCallback, AppEventCallback {

	private static final Logger log = new Logger(SponsorpayPlugin.class);
	private final static String KEY_APPID = "appId";
	private final static String KEY_SECURITYTOKEN = "securityToken";
	private static final String KEY_DEBUG = "debug";
	/**
	 * Static, so one flag serves every instance; it is only ever set to true, at the end of
	 * onResume, and it gates isAvailable and onEvent.
	 */
	private static AtomicBoolean isStarted = new AtomicBoolean(false);
	/**
	 * Requests whose activity has been started, in launch order; onActivityResult pairs each
	 * result with the oldest entry by order alone, not by request code.
	 */
	private final ConcurrentLinkedQueue<TakeoverRequest> takeoverRequests = new ConcurrentLinkedQueue<TakeoverRequest>();

	/**
	 * Distinct codes let onActivityResult tell which SponsorPay activity returned: 0x7FFF is
	 * 32767, and the next two are 32766 and 32765.
	 */
	private final static int OFFERWALL_REQUEST_CODE = 0x7FFF;
	private final static int VIDEO_REQUEST_CODE = 0x7FFE;
	private final static int INTERSTITIAL_REQUEST_CODE = 0x7FFD;
	/**
	 * Null means no offer is cached; each listener callback in onResume replaces the value, so an
	 * error after an earlier offer clears it.
	 */
	private Intent videoIntent = null;
	private Intent interstitialIntent = null;

	@Override
	public void init() {
		// The SDK itself is started in onResume; here only the configuration is validated.
		final String appId = getEnvars().optString(KEY_APPID, null);
		final String securityToken = getEnvars().optString(KEY_SECURITYTOKEN, null);

		if (appId == null) {
			throw new IllegalArgumentException("invalid appId");
		}
		if (securityToken == null) {
			throw new IllegalArgumentException("invalid securityToken");
		}

	}

	@Override
	public boolean isAvailable(TakeoverRequest request) {
		// Needs one of the three features that loadTakeover can show, a connection, and at least
		// one completed onResume.
		return (request.getFeature().equals("offerwall") || request.getFeature().equals("video") || request.getFeature().equals(
				"featured"))
				&& getGalnofenContext().isOnline() && isStarted.get();
	}

	@Override
	public TakeoverAvailability getAvailability(TakeoverRequest request) {
		// Precision depends on the param, not the feature. For example, when online and enabled
		// but no engagement can start, result is 1 * 0 = 0 with precise true; any other param
		// gives 1 from connectivity and isEnabled alone, with precise false.
		final boolean precise = request.getParam().equals("video");
		int result = getGalnofenContext().isOnline() && isEnabled() ? 1 : 0;

		if (precise) {
			result *= SPBrandEngageClient.INSTANCE.canStartEngagement() ? 1 : 0;
		}
		return new TakeoverAvailability(result, precise);

	}

	@Override
	public TakeoverRequest setDefaultValues(TakeoverRequest request) {
		// A missing feature falls back to "featured", which loadTakeover serves with the
		// interstitial.
		if (request.getFeature() == null) {
			request.setFeature("featured");
		}
		return request;
	}

	@Override
	public void onResume(final Activity activity) {

		super.onResume(activity);

		// Start the session
		SponsorPay.start(getEnvars().optString(KEY_APPID), getGalnofenContext().getDeviceId().getInstallId(),
				getEnvars().optString(KEY_SECURITYTOKEN), activity);

		// optBoolean returns false for a missing key, so reward notifications are shown only when
		// debug is configured as true.
		if (getEnvars().optBoolean(KEY_DEBUG)) {
			SPBrandEngageClient.INSTANCE.setShowRewardsNotification(true);
		} else {
			SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);
		}
		// Fetch the video intent ahead of time so it can be shown on a takeover request.
		SponsorPayPublisher.getIntentForMBEActivity(activity, new SPBrandEngageRequestListener() {
			@Override
			public void onSPBrandEngageOffersAvailable(Intent intent) {
				log.d("SPBrandEngage - intent available");
				videoIntent = intent;

			}

			@Override
			public void onSPBrandEngageOffersNotAvailable() {
				log.d("SPBrandEngage - no offers for the moment");
				videoIntent = null;
			}

			@Override
			public void onSPBrandEngageError(String errorMessage) {
				log.d("SPBrandEngage - an error occurred:\n" + errorMessage);
				videoIntent = null;
			}
		});

		// Fetch the interstitial intent ahead of time so it can be shown on a takeover request.
		SponsorPayPublisher.getIntentForInterstitialActivity(activity, new SPInterstitialRequestListener() {
			@Override
			public void onSPInterstitialAdAvailable(Intent intent) {
				log.d("SPBInterstitialAd - intent available");
				interstitialIntent = intent;
			}

			@Override
			public void onSPInterstitialAdNotAvailable() {
				log.d("SPInterstitialAd - no offers for the moment");
				interstitialIntent = null;
			}

			@Override
			public void onSPInterstitialAdError(String errorMessage) {
				log.d("SPInterstitialAd - an error occurred:\n" + errorMessage);
				interstitialIntent = null;
			}
		});
		// Set as soon as the prefetch requests are issued, not when they answer, so isAvailable
		// can be true while both intents are still null; loadTakeover then fails with "no offers
		// for the moment".
		isStarted.set(true);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

		super.onActivityResult(activity, requestCode, resultCode, data);
		// The offer wall counts as dismissed whatever the result code, video and interstitial when
		// closed without RESULT_OK; on RESULT_OK their result data is read.
		if (requestCode == OFFERWALL_REQUEST_CODE || resultCode != Activity.RESULT_OK
				&& (requestCode == VIDEO_REQUEST_CODE || requestCode == INTERSTITIAL_REQUEST_CODE)) {
			// Null when nothing is pending, and then no callback is invoked.
			TakeoverRequest request = takeoverRequests.poll();
			if (request != null) {
				request.getCallback().onTakeoverDismiss(request.getTakeoverEvent());
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == VIDEO_REQUEST_CODE) {
			data.getStringExtra("ENGAGEMENT_STATUS");
			// A video closed with RESULT_OK is also reported as a dismiss, never as a failure.
			TakeoverRequest request = takeoverRequests.poll();
			if (request != null) {
				request.getCallback().onTakeoverDismiss(request.getTakeoverEvent());
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == INTERSTITIAL_REQUEST_CODE) {
			TakeoverException throwable = null;
			// Only ReasonError becomes a failure carrying the ERROR_MESSAGE extra; every other
			// close reason ends as a dismiss.
			final SPInterstitialAdCloseReason closeReason = (SPInterstitialAdCloseReason) data
					.getSerializableExtra("AD_STATUS");

			log.d("SPInterstitial closed with status - " + closeReason);
			if (closeReason.equals(SPInterstitialAdCloseReason.ReasonError)) {
				String error = data.getStringExtra("ERROR_MESSAGE");
				throwable = new TakeoverException(error);
				log.d("SPInterstitial closed and error - " + error);
			}

			TakeoverRequest request = takeoverRequests.poll();
			if (request != null) {
				if (throwable == null) {
					request.getCallback().onTakeoverDismiss(request.getTakeoverEvent());
				} else {
					request.getCallback().onTakeoverFail(request.getTakeoverEvent(), throwable);
				}
			}
		}
	}

	@Override
	public void onInstall(Context context, Intent intent) {
		// Passes the install broadcast to the SDK's own referrer receiver so the SDK can record
		// the referral.
		new InstallReferrerReceiver().onReceive(context, intent);
		log.d("installation referred");
	}

	@Override
	public void loadTakeover(TakeoverRequest request) {
		// Each feature branch calls onTakeoverLoad first and launches only when the response asks
		// for the built-in view; otherwise it fails. The request is queued only after a launch, so
		// a failed request never waits in the queue for a result.
		if (request.getFeature().equals("offerwall")) {
			request.getCallback().onTakeoverLoad(request.getTakeoverEvent(), request.getTakeoverResponse());
			if (request.getTakeoverResponse().isShowBuiltInView()) {
				// Unlike video and interstitial, the offer wall intent is built when it is
				// requested rather than prefetched, so this branch has no "no offers" case.
				final Intent intent = SponsorPayPublisher.getIntentForOfferWallActivity(getGalnofenContext().getContext(), true);
				request.getTakeoverEvent().getActivity().startActivityForResult(intent, OFFERWALL_REQUEST_CODE);
				takeoverRequests.offer(request);
			} else {
				request.getCallback().onTakeoverFail(
						request.getTakeoverEvent(),
						new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called",
								"SponsorPay")));
			}

		} else if (request.getFeature().equals("featured")) {
			request.getCallback().onTakeoverLoad(request.getTakeoverEvent(), request.getTakeoverResponse());

			if (request.getTakeoverResponse().isShowBuiltInView()) {
				// Uses the intent cached by the interstitial listener. It is null when the latest
				// prefetch reported no offer or an error, or has not answered yet.
				if (interstitialIntent != null) {
					// if offer available, take it
					request.getTakeoverEvent().getActivity().startActivityForResult(interstitialIntent, INTERSTITIAL_REQUEST_CODE);
					takeoverRequests.offer(request);

				} else {
					request.getCallback().onTakeoverFail(request.getTakeoverEvent(),
							new TakeoverException("no offers for the moment"));

				}

			} else {
				request.getCallback().onTakeoverFail(
						request.getTakeoverEvent(),
						new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called",
								"SponsorPay")));
			}
		} else if (request.getFeature().equals("video")) {
			request.getCallback().onTakeoverLoad(request.getTakeoverEvent(), request.getTakeoverResponse());

			if (request.getTakeoverResponse().isShowBuiltInView()) {
				if (videoIntent != null) {
					request.getTakeoverEvent().getActivity().startActivityForResult(videoIntent, VIDEO_REQUEST_CODE);
					takeoverRequests.offer(request);
				} else {
					request.getCallback().onTakeoverFail(request.getTakeoverEvent(),
							new TakeoverException("no offers for the moment"));
				}
			} else {
				request.getCallback().onTakeoverFail(
						request.getTakeoverEvent(),
						new TakeoverException(String.format("Not showing %s takeover. Reason: [takeoverResponse showBuiltInView] not called",
								"SponsorPay")));
			}
		} else {
			// Unsupported features are recorded on the event and then reported through the
			// callback.
			TakeoverException e = new TakeoverException(String.format("Feature %s is not supported", request.getFeature()));
			request.getTakeoverEvent().addException(e);
			request.getCallback().onTakeoverFail(request.getTakeoverEvent(), e);
		}
	}

	@Override
	public void onEvent(String event, Map<String, String> attributes, Activity activity) {
		// Events arriving before the first onResume are dropped without a log.
		if (isStarted.get()) {
			final String ppaAction = getPpaCode(event);
			if (ppaAction != null) {
				log.d("Sponsorpay reportEvent %s.", ppaAction);
				SponsorPayAdvertiser.reportActionCompletion(ppaAction);
			} else {
				log.w("Sponsorpay reportEvent key: %s mapping not found.", event);
			}
		}
	}

	private String getPpaCode(String key) {
		// The "ppa" config object maps event names to action ids; a null result means there is no
		// mapping, and onEvent logs a warning.
		return new Mappings(getEnvars().optJSONObject("ppa")).map(key);
	}

}
