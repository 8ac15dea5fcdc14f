/*
 * Supplies the shop client's server URL, session ID and user key, each read fresh from jinSettings
 * or SdkManager on every call, and passes a charged purchase to the engine. processShopCharge
 * reports under whatever mFromType holds at that moment, and mFromType starts at 0.
 */
package com.vellafen.digimon_crusader.util;

import com.vellafen.digimon_crusader.baseAPIStruct;
import com.vellafen.digimon_crusader.jinNatives;
import com.vellafen.digimon_crusader.jinSettings;
import com.vellafen.digimon_crusader.pay.SdkManager;

import org.json.JSONObject;

/**
 * The game-server values the shop client needs, and the hand-over of a charged purchase to the
 * engine.
 */
public class UtilProcessAPI {
	/** What the engine asks of OnInAppBilling. */
	public enum UtilAPIEnums {
		eAPI_InAppBilling_Purchase
	}

	/** Server result codes; the engine gets the ordinal as its billing response. */
	public enum UtilAPIResultCode {
		eAPI_LoginResult_S000,
		eAPI_LoginResult_Error
	}

	/** The engine's from-type of the purchase in progress, kept by OnInAppBilling. */
	public static int mFromType = 0;

	public static String GetServerURL() {
		// The scheme is always plain http, and a new jinSettings is built on each call.
		return "http://" + new jinSettings().getBaseDomain();
	}

	/** The session is the signed-in user's, on this game. */
	public static String GetSessionID() {
		// A game id of 7 and a user key of "u1" give the session "7_u1".
		return new jinSettings().getGameId() + "_" + GetUserKey();
	}

	public static String GetUserKey() {
		return SdkManager.getUser();
	}

	/**
	 * Puts the charged product where the engine's JSON cursor reads it, then tells the engine
	 * the result.
	 */
	public static void processShopCharge(JSONObject json, UtilAPIResultCode code) {
		// The JSON is set before the result call, so the engine reads this product, not an earlier
		// one, once it is notified.
		baseAPIStruct.setJSONObject(json);
		// The ordinal is sent, so eAPI_LoginResult_S000 arrives as 0 and eAPI_LoginResult_Error as
		// 1, and reordering the enum changes what the engine receives.
		jinNatives.SetInAppBillingResultData(mFromType, code.ordinal());
	}
}
