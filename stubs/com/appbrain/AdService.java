// Stand-in for the AppBrain SDK's ad service (ad service, not rebuilt here): it shows no interstitial.
package com.appbrain;

import android.content.Context;

public class AdService {
	public boolean showInterstitial(Context context) {
		return false;
	}

	public boolean showInterstitial(Context context, AdOptions options) {
		return false;
	}
}
