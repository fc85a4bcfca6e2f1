// Stand-in for the AppBrain SDK's offer options (ad service, not rebuilt here): holds the listener.
package com.appbrain;

public class a_2 {
	g_2 listener;

	public a_2 a(g_2 listener) {
		this.listener = listener;
		return this;
	}
}
