// Stand-in for the ElraVik framework's HTTP listener.
package com.elravik.Util;

public interface SdkHttpListener {
	void onResponse(String content);

	void onError();
}
