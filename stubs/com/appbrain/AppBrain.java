// Stand-in for the AppBrain SDK's entry point (ad service, not rebuilt here): its ad service shows
// nothing.
package com.appbrain;

import android.content.Context;

public class AppBrain {
	private static final AdService ads = new AdService();

	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ads;
	}
}
