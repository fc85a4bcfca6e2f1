// Stand-in for the AppBrain SDK's interstitial options (ad service, not rebuilt here): no interstitial is
// shown, so its listener is never called.
package com.appbrain;

public class AdOptions {
	public AdOptions setListener(InterstitialListener listener) {
		return this;
	}
}
