// Stand-in for AdMob's AdListener (Google Mobile Ads, not rebuilt here): the calls an ad makes back.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
