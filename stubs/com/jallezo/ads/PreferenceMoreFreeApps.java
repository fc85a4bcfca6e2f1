// Stand-in for the maker's "more free apps" entry (ad service, not rebuilt here): a plain preference.
package com.jallezo.ads;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class PreferenceMoreFreeApps extends Preference {
	public PreferenceMoreFreeApps(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
