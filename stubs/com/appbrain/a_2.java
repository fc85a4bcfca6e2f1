// Stand-in for the AppBrain SDK's offer options (ad service, not rebuilt here): no offer is shown, so
// its listener is never called.
package com.appbrain;

public class a_2 {
	public a_2 a(g_2 listener) {
		return this;
	}
}
