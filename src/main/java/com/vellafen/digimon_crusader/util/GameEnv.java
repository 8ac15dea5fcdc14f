/*
 * Holds a process-wide loading-display flag, on by default; both accessors lock on the class so
 * updates are visible across threads.
 */
package com.vellafen.digimon_crusader.util;

public class GameEnv
{

	private static Boolean bShowLoading = true;
	
	public static boolean isShowLoadingEnable()
	{
		synchronized (GameEnv.class)
		{
			return GameEnv.bShowLoading;
		}
	}

	public static void setShowLoadingEnable( boolean bShowLoading )
	{
		synchronized (GameEnv.class)
		{
			GameEnv.bShowLoading = bShowLoading;
		}
	}

}//end class
