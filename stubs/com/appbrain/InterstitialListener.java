// Stand-in for the AppBrain SDK's interstitial listener (ad service, not rebuilt here).
package com.appbrain;

public interface InterstitialListener {
	void onPresented();

	void onDismissed(boolean success);

	void onClick();
}
