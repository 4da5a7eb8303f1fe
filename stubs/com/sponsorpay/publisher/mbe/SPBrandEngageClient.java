// Stand-in for the SponsorPay Android SDK's video client.
package com.sponsorpay.publisher.mbe;

public enum SPBrandEngageClient {
	INSTANCE;

	public boolean offerHandedOut = false;
	private boolean showRewardsNotification;

	public void setShowRewardsNotification(boolean showRewardsNotification) {
		this.showRewardsNotification = showRewardsNotification;
	}

	public boolean canStartEngagement() {
		return offerHandedOut;
	}
}
