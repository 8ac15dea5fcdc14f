// Stand-in for the ElraVik SDK's sign-in plug-in: no sign-in service is here. login answers with
// code 2 and a new user id, unless a test's own call to setLoginResult gives the next answer's
// code. "exit" answers 12, "accountSwitch" 15 with a new user id, "logout" 7; "destroy" signs out silently. The functions a
// channel supports come from the manifest meta-data "elravik.functions".
package com.elravik.framework.java;

import java.util.Arrays;
import java.util.UUID;

public class ElraVikUser extends PluginProtocol {
	private static final ElraVikUser instance = new ElraVikUser();
	private String userId = null;
	private int nextLoginCode = 2;

	public static ElraVikUser getInstance() {
		return instance;
	}

	public void setLoginResult(int code) {
		nextLoginCode = code;
	}

	public void login() {
		int code = nextLoginCode;
		nextLoginCode = 2;
		if (code == 2) {
			userId = UUID.randomUUID().toString();
		}
		answer(code, code == 2 ? "login success" : "login fail");
	}

	public boolean isLogined() {
		return userId != null;
	}

	public String getUserID() {
		return userId;
	}

	public boolean isFunctionSupported(String name) {
		String functions = ElraVik.getInstance().getSetting("elravik.functions", "showToolBar,hideToolBar,accountSwitch,logout,destroy");
		return Arrays.asList(functions.split(",")).contains(name);
	}

	public void callFunction(String name) {
		callFunction(name, null);
	}

	public void callFunction(String name, ElraVikParam param) {
		if (!isFunctionSupported(name)) {
			return;
		}
		if (name.equals("exit")) {
			answer(12, "exit");
		} else if (name.equals("accountSwitch")) {
			userId = UUID.randomUUID().toString();
			answer(15, "account switch");
		} else if (name.equals("logout") || name.equals("destroy")) {
			boolean logout = name.equals("logout");
			userId = null;
			if (logout) {
				answer(7, "logout");
			}
		}
	}
}
