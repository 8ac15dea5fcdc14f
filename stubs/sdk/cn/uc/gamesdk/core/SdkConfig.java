// Stand-in for the UC game SDK's SdkConfig: the members JarConfigParser uses.
package cn.uc.gamesdk.core;

public class SdkConfig {
	public static String projectName = null;
}
