// Stand-in for the AppBrain SDK's offer listener (ad service, not rebuilt here).
package com.appbrain;

public interface g_2 {
	void a();

	void a(boolean success);

	void b();
}
