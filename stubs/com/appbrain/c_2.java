// Stand-in for the AppBrain SDK's entry point (ad service, not rebuilt here): it shows no offer.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class c_2 {
	private static final c_2 instance = new c_2();

	public static void a(Context context) {
	}

	public static c_2 a() {
		return instance;
	}

	public void b(Activity activity) {
	}

	public void b(Activity activity, a_2 options) {
	}
}
