// Stand-in for the AdMob banner (Google Mobile Ads, not rebuilt here): a view that serves no ad, so it
// never reports a load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}
}
