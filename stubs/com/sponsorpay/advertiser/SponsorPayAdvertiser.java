// Stand-in for the SponsorPay Android SDK: logs the reported action instead of sending it.
package com.sponsorpay.advertiser;

import android.util.Log;

public class SponsorPayAdvertiser {

	public static void reportActionCompletion(String actionId) {
		Log.i("SponsorPayAdvertiser", "action completed: " + actionId);
	}
}
