// Stand-in for the SponsorPay Android SDK: why an interstitial screen closed.
package com.sponsorpay.publisher.interstitial;

public enum SPInterstitialAdCloseReason {
	ReasonUserClosedAd, ReasonError
}
