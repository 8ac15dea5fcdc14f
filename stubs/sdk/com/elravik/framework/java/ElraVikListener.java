// Stand-in for the ElraVik SDK's result listener.
package com.elravik.framework.java;

public interface ElraVikListener {
	void onCallBack(int code, String msg);
}
