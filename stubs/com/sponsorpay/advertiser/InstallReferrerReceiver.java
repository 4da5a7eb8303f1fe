// Stand-in for the SponsorPay Android SDK: logs the install referrer instead of sending it.
package com.sponsorpay.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("InstallReferrerReceiver", "referrer: " + intent.getStringExtra("referrer"));
	}
}
