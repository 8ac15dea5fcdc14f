package com.vellafen.digimon_crusader.util;

public class GameEnv
{

	private static Boolean bShowLoading = true;
	
	public static boolean isShowLoadingEnable()
	{
		synchronized (GameEnv.bShowLoading)
		{
			return GameEnv.bShowLoading;
		}
	}

	public static void setShowLoadingEnable( boolean bShowLoading )
	{
		synchronized (GameEnv.bShowLoading)
		{
			GameEnv.bShowLoading = bShowLoading;
		}
	}

}//end class
