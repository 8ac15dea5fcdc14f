/*
 * Bridges Java and a native library: the native declarations call into that library, and the
 * static forwarders below pass each request on to the single EventListener registered with
 * setListener. Each forwarder checks for a listener and, when none is set, does nothing or returns
 * null, 0 or false, so a request made before registration is dropped. myAesEncDec calls JsonParam
 * directly, and the buy, use, level and event methods at the end call SdkManager.getChannel()
 * instead of the listener.
 */
package com.vellafen.digimon_crusader;

import android.util.Log;

import com.vellafen.digimon_crusader.pay.SdkManager;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;
import com.peltavel.downloader.json.JsonParam;

public class jinNatives {

	/**
	 * These bodies live in a native library; calling one before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native int ExtractFiles(final String filePath);
	public static native void init(int w, int h);
	public static native void onTouchBegin(float x, float y);
	public static native void onTouchCancle(float x, float y);
	public static native void onTouchEnd(float x, float y);
	public static native void onTouchMove(float x, float y);
	public static native void step(final int elapsed);
	public static native void SetInAppBillingResultData(final int iFromType, final int iResponse);
	public static native void SetBackKeyState(final boolean bOnOff);
	public static native int GameGetState();
	public static native void SetSensorResult(final int buttonId);
	public static native int GameGetPart();
	public static native void GameTerm();
	public static native void GameInputSetTouches(final int id, final float px, final float py, final float rx, final float ry);
	public static native void GameInputReleaseTouches(final float rx, final float ry);
	public static native void GameSetAppRequest(final int request);
	//Dialog表示初期化
	public static native void initDialog();
	//フリック入力取得
	public static native void requestDialog();
	public static native void initSensor();
	public static native void clearBattle();
	//タイトルへ戻る
	public static native int backTitle();
	public static native int ifdef_NDEBUG();
	public static native int ifdef_DEBUG_RESOURCE();
	public static native int ifdef_DOWNLOAD_LOCATION_TYPE();
	public static native void backTitleSetEnable();
	public static native void showTurntable(final int turn, final int result);

	/**
	 * One object implements every callback; the forwarders of the same names pass their arguments
	 * to it unchanged.
	 */
	public interface EventListener {
		byte[] OnAesEncDec(byte[] aOrginal, int type, int size);
	    byte[] OnReadFile(String path, int offset, int length);
	    void OnSysError(String errorMsg);
	    void OnAppFinish();
	    void OnMessage(String msg);
	    boolean OnWriteGameData(String fileName, byte[] content);
	    byte[] OnReadGameData(String fileName, int length);
	    byte[] OnSjisToUtf8(String aOriginal);
	     void OnCopyClipboard(String text);
	     void OnUseAutoSleep(int iOnOff);
	     int OnLoadTexture(String filePath);
	     boolean OnRemoveTexture(int key);
	     int OnGetTextureWidth(int key);
	     int OnGetTextureHeight(int key);
	     int OnGetTextureID(int key);
	    void OnPlaySound(int soundID);
	    void OnSetBgmVolume(float vol);
	    void OnSetSeVolume(float vol);
	    void OnSetVolume(float vol);
	    void OnStopSound(int soundID);
	    void OnTurntable(int turn, String result);
	     boolean OnTestSound(int soundID);
	    void downloadFileDeleteAll();
	     void OnSetSoundListParaDL(int id, int max);
	     void OnSetSoundListRecordDL(String resource,
	                                        int index,
	                                        int type,
	                                        int bStop);
	    void ondemandFileDeleteAll();
	     String[] getRemainOndemandFileList();
	     void OnGetOndemandFiles(int type, String[] files);
	     int OnGetAppendFiles(int type,  String reseource, int index);
	     void OnSetMovieView();
	     int OnUpdateMovieView();
	     void OnClearMovieView();
	     int OnGetReloadCounter();
	     void OnDialog(int type, String param);
		int PlayMovie();
		void OnSendLTV(final int priority, final int type);

		int OnInAppBilling(int iFromType, UtilProcessAPI.UtilAPIEnums what, String json_item);
	}

	public static final String TAG = "jinNatives";
	
	/**
	 * Replaces any earlier listener; passing null sends every forwarder back to its default
	 * result.
	 */
	public static void setListener(EventListener listener) {
		jinNatives.listener = listener;
	}
	
	/**
	 * Static, so one listener is shared by every caller in the process.
	 */
	private static EventListener listener = null;
	
	// Java側で呼ばれるメソッド
	// ===========================================
	private static int PlayMovie() {
		return 0;
	}
	/**
	 * Returns whatever the listener gives, or null without one, so the receiver must handle null.
	 */
	private static byte[] OnAesEncDec(byte[] aOriginal, int type, int size) {
		if (listener != null) {
			return listener.OnAesEncDec(aOriginal, type, size);
		}
		return null;
	}
	/**
	 * Needs no listener: it calls JsonParam.myAesEncDec directly, while OnAesEncDec goes through
	 * the listener.
	 */
	public static byte[] myAesEncDec(byte[] aOriginal, int type, int size) {
		return JsonParam.myAesEncDec(aOriginal, type, size);
	}
	private static void OnSendLTV(final int priority, final int type) {
		if (listener != null) {
			listener.OnSendLTV(priority, type);
		}
	}
	/**
	 * Returns 0 when no listener is set.
	 */
	private static int OnInAppBilling(int iFromType, UtilProcessAPI.UtilAPIEnums what, String json_item) {
		if (listener != null) {
			return listener.OnInAppBilling(iFromType, what, json_item);
		}
		return 0;
	}
    /**
     * Gives null without a listener, so a read made before setListener yields no data rather than
     * an error.
     */
    private static byte[] OnReadFile(String path, int offset, int length) {
    	if (listener != null) {
            return listener.OnReadFile(path, offset, length);
    	}
    	return null;
    }
    private static void OnSysError(String errorMsg) {
    	if (listener != null) {
            listener.OnSysError(errorMsg);
    	}
    }
    private static void OnAppFinish() {
    	if (listener != null) {
            listener.OnAppFinish();
    	}
    }
    private static void OnMessage(String msg) {
    	// Logged under the tag CCLog before forwarding, so the message is recorded even with no
    	// listener.
    	Log.i("CCLog", msg);

		if (listener != null) {
            listener.OnMessage(msg);
    	}
    }
    /**
     * Reports false without a listener, so a save made before setListener counts as failed.
     */
    private static boolean OnWriteGameData(String fileName, byte[] content) {
    	if (listener != null) {
    		return listener.OnWriteGameData(fileName, content);
    	} else {
    		return false;
    	}
    }
    private static byte[] OnReadGameData(String fileName, int length) {
    	if (listener != null) {
		    return listener.OnReadGameData(fileName, length);
    	} else {
    		return null;
    	}
    }
    private static byte[] OnSjisToUtf8(String aOriginal) {
    	if (listener != null) {
            return listener.OnSjisToUtf8(aOriginal);
    	} else {
    		return null;
    	}
    }
    private static void OnCopyClipboard(String text) {
    	if (listener != null) {
		    listener.OnCopyClipboard(text);
    	}
    }
    private static void OnUseAutoSleep(int iOnOff) {
    	if (listener != null) {
		    listener.OnUseAutoSleep(iOnOff);
    	}
    }
     /**
      * 0 stands for no texture when no listener is set; the width, height and ID getters below
      * also return 0 then.
      */
     private static int OnLoadTexture(String filePath) {
		if (listener != null) {
			return listener.OnLoadTexture(filePath);
		}
		return 0;
	}
    private static boolean OnRemoveTexture(int key) {
		if (listener != null) {
			return listener.OnRemoveTexture(key);
		}
		return false;
	}
    private static int OnGetTextureWidth(int key) {
		if (listener != null) {
			return listener.OnGetTextureWidth(key);
		}
		return 0;
	}
    private static int OnGetTextureHeight(int key) {
		if (listener != null) {
			return listener.OnGetTextureHeight(key);
		}
		return 0;
	}
    private static int OnGetTextureID(int key) {
		if (listener != null) {
			return listener.OnGetTextureID(key);
		}
		return 0;
	}
    /**
     * With no listener the request is dropped, and the caller gets no sign of it; the other sound
     * forwarders behave the same.
     */
    private static void OnPlaySound(int soundID) {
		if (listener != null) {
			listener.OnPlaySound(soundID);
		}
	}

    private static void downloadFileDeleteAll() {
		if (listener != null) {
			listener.downloadFileDeleteAll();
		}
	}
    private static void OnSetVolume(float vol) {
		if (listener != null) {
			listener.OnSetVolume(vol);
		}
	}
    private static void OnSetBgmVolume(float vol) {
        if (listener != null) {
        	listener.OnSetBgmVolume(vol);
        }
    }
    private static void OnSetSeVolume(float vol) {
        if (listener != null) {
        	listener.OnSetSeVolume(vol);
        }
    }
    private static void OnStopSound(int soundID) {
    	if (listener != null) {
		    listener.OnStopSound(soundID);
    	}
    }
    /**
     * Public, unlike most forwarders, so Java code can call it too.
     */
    public static void OnTurntable(int turn, String result) {
		if (listener != null) {
			listener.OnTurntable(turn, result);
		}
	}
    /**
     * false when no listener is set.
     */
    private static boolean OnTestSound(int soundID) {
    	if (listener != null) {
            return listener.OnTestSound(soundID);
    	} else {
    		return false;
    	}
    }

     /**
      * SoundManager.SetSoundListRecordDL takes the same four values, its last one named bPlay and
      * stored as the record's flag.
      */
     private static void OnSetSoundListParaDL(int id, int max) {
		if (listener != null) {
			listener.OnSetSoundListParaDL(id, max);
		}
	}
     private static void OnSetSoundListRecordDL(String resource,
                                        int index,
                                        int type,
                                        int bStop) {
		if (listener != null) {
			listener.OnSetSoundListRecordDL(resource, index, type, bStop);
		}
	}

    private static void ondemandFileDeleteAll() {
        if (listener != null) {
            listener.ondemandFileDeleteAll();
        }
    }
    /**
     * null when no listener is set, so callers must handle a missing list.
     */
    private static String[] getRemainOndemandFileList() {
        if (listener != null) {
            return listener.getRemainOndemandFileList();
        } else {
            return null;
        }
    }
    private static void OnGetOndemandFiles(int type, String[] files) {
        if (listener != null) {
            listener.OnGetOndemandFiles(type, files);
        }
    }
     private static int OnGetAppendFiles(int type,  String reseource, int index) {
        if (listener != null) {
            return listener.OnGetAppendFiles(type, reseource, index);
        }
        return 0;
    }
     private static void OnSetMovieView() {
        if (listener != null) {
            listener.OnSetMovieView();
        }
    }
     private static int OnUpdateMovieView() {
        if (listener != null) {
            return listener.OnUpdateMovieView();
        }
        return 0;
    }
     private static void OnClearMovieView() {
        if (listener != null) {
            listener.OnClearMovieView();
        }
    }
     private static int OnGetReloadCounter() {
		 if (listener != null) {
            return listener.OnGetReloadCounter();
        }
        return 0;
    }
     /**
      * Also public, like OnTurntable.
      */
     public static void OnDialog(int type, String param) {
		if (listener != null) {
			listener.OnDialog(type, param);
		}
	}

	/**
	 * Uses whatever SdkManager.getChannel() returns at call time, with no listener check and no
	 * fallback; the methods below do the same.
	 */
	public static void buy(String item, int quantity, double price)
	{
		SdkManager.getChannel().buy(item, quantity, price);
	}
	public static void use(String item, int quantity, double price)
	{
		SdkManager.getChannel().use(item, quantity, price);
	}
	public static void startLevel(String level)
	{
		SdkManager.getChannel().startLevel(level);
	}
	public static void finishLevel(String level)
	{
		SdkManager.getChannel().finishLevel(level);
	}
	public static void failLevel(String level)
	{
		SdkManager.getChannel().failLevel(level);
	}
	public static void setPlayerLevel(int level)
	{
		SdkManager.getChannel().setPlayerLevel(level);
	}
	public static void onAppCpaEvent(int event_id)
	{
		SdkManager.getChannel().onAppCpaEvent(event_id);
	}
	public static void onEvent(String eventID, String key, String value)
	{
		SdkManager.getChannel().onEvent(eventID, key, value);
	}
}
