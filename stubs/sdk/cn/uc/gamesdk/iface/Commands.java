// Stand-in for the UC game SDK's command names. The real list is not known here: no name maps to
// a command, so getCommand answers null.
package cn.uc.gamesdk.iface;

public enum Commands {
	;

	public static Commands getCommand(String name) {
		for (Commands c : values()) {
			if (c.name().equals(name)) {
				return c;
			}
		}
		return null;
	}
}
