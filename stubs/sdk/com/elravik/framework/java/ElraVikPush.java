// Stand-in for the ElraVik SDK's Push plug-in: none is loaded here, so it never answers.
package com.elravik.framework.java;

public class ElraVikPush extends PluginProtocol {
	private static final ElraVikPush instance = new ElraVikPush();

	public static ElraVikPush getInstance() {
		return instance;
	}
}
