// Stand-in for the SponsorPay Android SDK's video request listener.
package com.sponsorpay.publisher.mbe;

import android.content.Intent;

public interface SPBrandEngageRequestListener {

	void onSPBrandEngageOffersAvailable(Intent intent);

	void onSPBrandEngageOffersNotAvailable();

	void onSPBrandEngageError(String errorMessage);
}
