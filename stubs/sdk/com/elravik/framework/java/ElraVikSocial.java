// Stand-in for the ElraVik SDK's Social plug-in: none is loaded here, so it never answers.
package com.elravik.framework.java;

public class ElraVikSocial extends PluginProtocol {
	private static final ElraVikSocial instance = new ElraVikSocial();

	public static ElraVikSocial getInstance() {
		return instance;
	}
}
