// Stand-in for the SponsorPay Android SDK, an ad service: keeps the session, calls no network.
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {

	public static String appId;
	public static String userId;

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		SponsorPay.appId = appId;
		SponsorPay.userId = userId;
	}
}
