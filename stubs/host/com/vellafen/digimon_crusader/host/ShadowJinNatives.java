// Stand-in for the native game engine (jinNatives' native methods; the engine library is not
// here): logs each call with its arguments under the tag "jinNatives" and returns 0 or false
// (backTitle: what a test set).
// It calls nothing back; runs and tests play the engine's part.
package com.vellafen.digimon_crusader.host;

import android.util.Log;

import com.vellafen.digimon_crusader.jinNatives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jinNatives.class)
public class ShadowJinNatives {
	/** What backTitle answers: 0, unless a test's own call allows going back to the title (1). */
	public static int backTitleAnswer = 0;

	private static void log(String call) {
		Log.i("jinNatives", call);
	}

	@Implementation protected static int ExtractFiles(String filePath) { log("ExtractFiles " + filePath); return 0; }
	@Implementation protected static void init(int w, int h) { log("init " + w + " " + h); }
	@Implementation protected static void onTouchBegin(float x, float y) { log("onTouchBegin " + x + " " + y); }
	@Implementation protected static void onTouchCancle(float x, float y) { log("onTouchCancle " + x + " " + y); }
	@Implementation protected static void onTouchEnd(float x, float y) { log("onTouchEnd " + x + " " + y); }
	@Implementation protected static void onTouchMove(float x, float y) { log("onTouchMove " + x + " " + y); }
	@Implementation protected static void step(int elapsed) { log("step " + elapsed); }
	@Implementation protected static void SetInAppBillingResultData(int iFromType, int iResponse) { log("SetInAppBillingResultData " + iFromType + " " + iResponse); }
	@Implementation protected static void SetBackKeyState(boolean bOnOff) { log("SetBackKeyState " + bOnOff); }
	@Implementation protected static int GameGetState() { log("GameGetState"); return 0; }
	@Implementation protected static void SetSensorResult(int buttonId) { log("SetSensorResult " + buttonId); }
	@Implementation protected static int GameGetPart() { log("GameGetPart"); return 0; }
	@Implementation protected static void GameTerm() { log("GameTerm"); }
	@Implementation protected static void GameInputSetTouches(int id, float px, float py, float rx, float ry) { log("GameInputSetTouches " + id + " " + px + " " + py + " " + rx + " " + ry); }
	@Implementation protected static void GameInputReleaseTouches(float rx, float ry) { log("GameInputReleaseTouches " + rx + " " + ry); }
	@Implementation protected static void GameSetAppRequest(int request) { log("GameSetAppRequest " + request); }
	@Implementation protected static void initDialog() { log("initDialog"); }
	@Implementation protected static void requestDialog() { log("requestDialog"); }
	@Implementation protected static void initSensor() { log("initSensor"); }
	@Implementation protected static void clearBattle() { log("clearBattle"); }
	@Implementation protected static int backTitle() { log("backTitle"); return backTitleAnswer; }
	@Implementation protected static int ifdef_NDEBUG() { log("ifdef_NDEBUG"); return 0; }
	@Implementation protected static int ifdef_DEBUG_RESOURCE() { log("ifdef_DEBUG_RESOURCE"); return 0; }
	@Implementation protected static int ifdef_DOWNLOAD_LOCATION_TYPE() { log("ifdef_DOWNLOAD_LOCATION_TYPE"); return 0; }
	@Implementation protected static void backTitleSetEnable() { log("backTitleSetEnable"); }
	@org.robolectric.annotation.Resetter
	public static void reset() {
		backTitleAnswer = 0;
	}

	@Implementation protected static void showTurntable(int turn, int result) { log("showTurntable " + turn + " " + result); }
}
