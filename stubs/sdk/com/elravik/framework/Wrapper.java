// Stand-in for the ElraVik framework's developer info: the keys a plug-in reads, with this
// host's placeholder values (no developer account is here).
package com.elravik.framework;

import java.util.Hashtable;

public class Wrapper {
	public static Hashtable<String, String> getDeveloperInfo() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("LenovoAppKey", "stand-in-app-key");
		info.put("LenovoOrientation", "portrait");
		info.put("uApiKey", "stand-in-uapi-key");
		info.put("uApiSecret", "stand-in-uapi-secret");
		info.put("oauthLoginServer", "http://localhost/oauth");
		return info;
	}
}
