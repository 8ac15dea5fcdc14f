// Stand-in for the ElraVik SDK's Share plug-in: none is loaded here, so it never answers.
package com.elravik.framework.java;

public class ElraVikShare extends PluginProtocol {
	private static final ElraVikShare instance = new ElraVikShare();

	public static ElraVikShare getInstance() {
		return instance;
	}
}
