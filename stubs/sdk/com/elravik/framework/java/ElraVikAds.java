// Stand-in for the ElraVik SDK's Ads plug-in: none is loaded here, so it never answers.
package com.elravik.framework.java;

public class ElraVikAds extends PluginProtocol {
	private static final ElraVikAds instance = new ElraVikAds();

	public static ElraVikAds getInstance() {
		return instance;
	}
}
