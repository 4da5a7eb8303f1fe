// Stand-in for the SponsorPay Android SDK: hands out offer intents at once, calls no network.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

/**
 * Answers offer requests at once from the session SponsorPay.start stores; before that, video and
 * interstitial requests get an error.
 */
public class SponsorPayPublisher {

	private static final String NO_SESSION = "SponsorPay.start was not called";

	public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen) {
		return new Intent("com.sponsorpay.OFFER_WALL").putExtra("appId", SponsorPay.appId)
				.putExtra("userId", SponsorPay.userId).putExtra("shouldStayOpen", shouldStayOpen);
	}

	public static void getIntentForMBEActivity(Activity activity, SPBrandEngageRequestListener listener) {
		if (SponsorPay.appId == null) {
			listener.onSPBrandEngageError(NO_SESSION);
		} else {
			SPBrandEngageClient.INSTANCE.offerHandedOut = true;
			listener.onSPBrandEngageOffersAvailable(new Intent("com.sponsorpay.VIDEO"));
		}
	}

	public static void getIntentForInterstitialActivity(Activity activity, SPInterstitialRequestListener listener) {
		if (SponsorPay.appId == null) {
			listener.onSPInterstitialAdError(NO_SESSION);
		} else {
			listener.onSPInterstitialAdAvailable(new Intent("com.sponsorpay.INTERSTITIAL"));
		}
	}
}
