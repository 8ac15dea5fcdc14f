/*
 * Bridges the native engine and Android: onCreate registers this activity as jinNatives' listener,
 * and the engine then calls the On* methods for files, textures, sound, billing, dialogs,
 * turntable and downloads. The GL view, dialogs, sensor and turntable exist only after SdkManager
 * calls onCreate2, so the texture callbacks check mGLView first. Work that touches views is posted
 * to mHandler on the main thread. A purchase holds mPurchaseProcessing from OnInAppBilling until
 * setPurchaseProcessingState(false). Downloads compare each file's MD5 with the name-to-MD5 record
 * kept through LauncherActivity and skip files already fetched.
 */
package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vellafen.digimon_crusader.audio.SoundManager;
import com.vellafen.digimon_crusader.pay.Network;
import com.vellafen.digimon_crusader.pay.SdkManager;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's activity: the platform side of the native engine. It serves the engine's requests
 * (jinNatives.EventListener), hosts the GL view, dialogs, sensor and turntable, and passes its
 * lifecycle to the store channel. The game view is built at login (onCreate2/onResume2).
 */
public class jinActivity extends Activity implements jinNatives.EventListener {
	private static final String TAG = "jinActivity";

	/** Results handed to the engine with SetInAppBillingResultData. */
	public static final int BILLING_RESULT_OK = 0;
	public static final int BILLING_RESULT_ERROR = 1;
	public static final int BILLING_RESULT_END = 2;

	/**
	 * Built in onCreate, so it is bound to the main thread's looper and every posted runnable runs
	 * there.
	 */
	public static Handler mHandler = null;
	/**
	 * Refreshed from the keyguard on every onResume.
	 */
	public static boolean m_bScreenLocked = false;
	/**
	 * This class only ever clears the two movie flags.
	 */
	public static boolean movie_play_start = false;
	public static boolean movie_touch_end = false;

	/**
	 * The most recently created instance; the static helpers below reach the activity through it.
	 */
	private static jinActivity mActivity = null;
	private static TurntableView mTurntableView = null;
	/**
	 * Raised by onResume and consumed by ResumeSound_Step, so sounds paused in onPause resume once
	 * per return.
	 */
	private static boolean mResumeSound = false;

	private jinGLView mGLView = null;
	private SoundManager mSoundManager = null;
	private SdkManager mSdkManager = null;
	/**
	 * True from an accepted OnInAppBilling until setPurchaseProcessingState(false); while it is
	 * true, new purchase requests are refused.
	 */
	private boolean mPurchaseProcessing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because IsScreenLock and the posted callbacks depend on them.
		mActivity = this;
		mHandler = new Handler();
		GameResourceHelper.setContext(this);
		jinNatives.setListener(this);
		mSoundManager = new SoundManager();
		mSoundManager.reset(this);
		Network.initURL();
		mSdkManager = new SdkManager(this, new Network(this));
	}

	/** Builds the game view; called by SdkManager at login. */
	public void onCreate2() {
		setContentView(R.layout.jin);
		ViewGroup root = (ViewGroup) findViewById(R.id.frameLayout1);
		mGLView = new jinGLView(this);
		// Index 0 puts the GL view below the layout's other children.
		root.addView(mGLView, 0);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// dialogCenter is passed the GL view, so this must follow its creation.
		dialogCenter.setContext(this, dm.widthPixels, dm.heightPixels, mGLView);
		SensorController.setup(this, dm.widthPixels, dm.heightPixels);
		mTurntableView = new TurntableView(this, mGLView, (RelativeLayout) findViewById(R.id.relativeLayout1));
	}

	public void onResume2() {
		// Assumes onCreate2 has run; mGLView is not checked here.
		mGLView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The channel may not exist yet, so every lifecycle forward checks for null.
		if (SdkManager.getChannel() != null) {
			SdkManager.getChannel().onPause();
		}
		// Sounds come back later through ResumeSound_Step, not in onResume.
		mSoundManager.allPause();
		if (mGLView != null) {
			mGLView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SdkManager.getChannel() != null) {
			SdkManager.getChannel().onResume();
		}
		mSdkManager.onResume();
		m_bScreenLocked = IsScreenLock();
		mResumeSound = true;
		if (mGLView != null) {
			mGLView.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (SdkManager.getChannel() != null) {
			SdkManager.getChannel().onStop();
		}
	}

	@Override
	protected void onDestroy() {
		if (SdkManager.getChannel() != null) {
			SdkManager.getChannel().onDestroy();
		}
		mSoundManager.allRelease(this);
		// A newer instance may have replaced mActivity and the listener; only the current owner
		// clears the listener.
		if (mActivity == this) {
			jinNatives.setListener(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (SdkManager.getChannel() != null) {
			SdkManager.getChannel().onNewIntent(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (SdkManager.getChannel() != null) {
			SdkManager.getChannel().onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The back key goes to the channel first, else to the engine. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key the channel handles never reaches the engine.
		if (SdkManager.getChannel() != null && SdkManager.getChannel().onKeyDown(keyCode, event)) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so back does not finish the activity; the engine
			// decides what happens.
			jinNatives.SetBackKeyState(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Keys pressed while a dialog (baseDialog) has focus. */
	public static void onKeyDownStub(int keyCode, KeyEvent event) {
		if (mActivity != null) {
			mActivity.onKeyDown(keyCode, event);
		}
	}

	public static boolean IsScreenLock() {
		// Needs mActivity, so it works only after onCreate.
		KeyguardManager km = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
		return km.isKeyguardLocked();
	}

	/** Called from the render loop: resumes the sounds paused by onPause once the screen is unlocked. */
	public static void ResumeSound_Step() {
		if (mResumeSound) {
			// Cleared before resuming, so there is at most one allResume per onResume.
			mResumeSound = false;
			mActivity.mSoundManager.allResume();
		}
	}

	public static TurntableView getTurntableView() {
		return mTurntableView;
	}

	public static boolean isHadSDCard() {
		return GameResourceHelper.isHadCDCard();
	}

	public static String getResourcePathOfSDCard() {
		return GameResourceHelper.getResPath();
	}

	// ---- payment ----

	public void setPurchaseProcessingState(boolean processing) {
		mPurchaseProcessing = processing;
		// Ending a purchase always reports BILLING_RESULT_END to the engine, with the origin
		// stored by OnInAppBilling.
		if (!processing) {
			jinNatives.SetInAppBillingResultData(UtilProcessAPI.mFromType, BILLING_RESULT_END);
		}
	}

	public void payError() {
		// Reports the error but leaves mPurchaseProcessing set; only
		// setPurchaseProcessingState(false) releases it.
		jinNatives.SetInAppBillingResultData(UtilProcessAPI.mFromType, BILLING_RESULT_ERROR);
	}

	@Override
	public int OnInAppBilling(int iFromType, UtilProcessAPI.UtilAPIEnums what, String json_item) {
		final String productKey;
		try {
			// Parsed before the busy check; JSON without product_key returns 0 and leaves the
			// state alone.
			productKey = new JSONObject(json_item).getString("product_key");
		} catch (JSONException e) {
			Log.e(TAG, "OnInAppBilling: " + e);
			return 0;
		}
		// A request made during a purchase is dropped, not queued.
		if (mPurchaseProcessing) {
			return 0;
		}
		// The origin and the flag are set before posting, so a second call that arrives before
		// payStart runs is already refused. A result of 1 means accepted, not paid.
		UtilProcessAPI.mFromType = iFromType;
		mPurchaseProcessing = true;
		mHandler.post(new Runnable() {
			public void run() {
				mSdkManager.payStart(productKey);
			}
		});
		return 1;
	}

	// ---- files and game data ----

	private static byte[] readStream(InputStream is, int offset, int length) throws IOException {
		try {
			long skipped = 0;
			// skip may move less than asked, so it loops; a result of 0 or less means the offset
			// cannot be reached, and the read gives null. Example: offset 100 on a 60-byte stream
			// skips 60, then 0, giving null.
			while (skipped < offset) {
				long n = is.skip(offset - skipped);
				if (n <= 0) {
					return null;
				}
				skipped += n;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// A length of 0 or less reads to the end; otherwise each read is capped at what
			// remains. Example: length 10000 reads at most 8192, then at most 1808. The end of the
			// stream stops the loop early with fewer bytes.
			while ((length <= 0 || out.size() < length)
					&& (n = is.read(buf, 0, length <= 0 ? buf.length : Math.min(buf.length, length - out.size()))) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream on every path, so callers never close it.
			is.close();
		}
	}

	/** Reads length bytes at offset (to the end with length 0) from the resource folder, else from assets. */
	@Override
	public byte[] OnReadFile(String path, int offset, int length) {
		try {
			InputStream is;
			// A missing file or a path with folders falls back to the packaged assets; other
			// IOExceptions reach the outer catch and give null.
			try {
				is = GameResourceHelper.getInputStream(path);
			} catch (FileNotFoundException e) {
				is = getAssets().open(path);
			} catch (IllegalArgumentException e) {
				// a path with folders is not in the internal resource folder
				is = getAssets().open(path);
			}
			return readStream(is, offset, length);
		} catch (IOException e) {
			Log.e(TAG, "OnReadFile: " + path + " " + e);
			return null;
		}
	}

	@Override
	public boolean OnWriteGameData(String fileName, byte[] content) {
		try {
			OutputStream os = GameResourceHelper.getOutputStream(fileName);
			os.write(content);
			os.close();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "OnWriteGameData: " + fileName + " " + e);
			return false;
		}
	}

	@Override
	public byte[] OnReadGameData(String fileName, int length) {
		try {
			// Always reads from offset 0; a length of 0 returns the whole file, and a missing file
			// returns null.
			return readStream(GameResourceHelper.getInputStream(fileName), 0, length);
		} catch (IOException e) {
			return null;
		}
	}

	// ---- text, screen and system ----

	@Override
	public byte[] OnAesEncDec(byte[] aOrginal, int type, int size) {
		return jinNatives.myAesEncDec(aOrginal, type, size);
	}

	@Override
	public byte[] OnSjisToUtf8(String aOriginal) {
		try {
			// The string is already decoded, so this only encodes it as UTF-8.
			return aOriginal.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public void OnCopyClipboard(final String text) {
		mHandler.post(new Runnable() {
			public void run() {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("text", text));
			}
		});
	}

	/** 1 lets the screen sleep, 0 keeps it on. */
	@Override
	public void OnUseAutoSleep(final int iOnOff) {
		mHandler.post(new Runnable() {
			public void run() {
				// 0 sets keep-screen-on; any other value clears it.
				if (iOnOff == 0) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	@Override
	public void OnSysError(String errorMsg) {
		Log.e(TAG, "OnSysError: " + errorMsg);
		// Type 0 makes the error a long toast.
		OnDialog(0, errorMsg);
	}

	@Override
	public void OnAppFinish() {
		mHandler.post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void OnMessage(String msg) {
		Log.i(TAG, "OnMessage: " + msg);
	}

	/** Shows the engine's message for the dialog type. */
	@Override
	public void OnDialog(final int type, final String param) {
		mHandler.post(new Runnable() {
			public void run() {
				// Type 0 shows a long toast, and every other type a short one.
				Toast.makeText(jinActivity.this, param, type == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void OnSendLTV(int priority, int type) {
		Log.i(TAG, "OnSendLTV " + priority + " " + type);
	}

	// ---- textures ----

	@Override
	public int OnLoadTexture(String filePath) {
		// Every texture query answers 0 or false until onCreate2 builds the GL view.
		return mGLView == null ? 0 : mGLView.loadTexture(filePath);
	}

	@Override
	public boolean OnRemoveTexture(int key) {
		return mGLView != null && mGLView.removeTexture(key);
	}

	@Override
	public int OnGetTextureWidth(int key) {
		return mGLView == null ? 0 : mGLView.getTextureWidth(key);
	}

	@Override
	public int OnGetTextureHeight(int key) {
		return mGLView == null ? 0 : mGLView.getTextureHeight(key);
	}

	@Override
	public int OnGetTextureID(int key) {
		return mGLView == null ? 0 : mGLView.getTextureID(key);
	}

	@Override
	public int OnGetReloadCounter() {
		return mGLView == null ? 0 : mGLView.getReloadCounter();
	}

	// ---- sound ----

	@Override
	public void OnPlaySound(int soundID) {
		mSoundManager.play(soundID);
	}

	@Override
	public void OnStopSound(int soundID) {
		mSoundManager.stop(soundID);
	}

	@Override
	public boolean OnTestSound(int soundID) {
		return mSoundManager.test(soundID);
	}

	@Override
	public void OnSetVolume(float vol) {
		mSoundManager.SetVolume(vol);
	}

	@Override
	public void OnSetBgmVolume(float vol) {
		mSoundManager.SetBgmVolume(vol);
	}

	@Override
	public void OnSetSeVolume(float vol) {
		mSoundManager.SetSeVolume(vol);
	}

	@Override
	public void OnSetSoundListParaDL(int id, int max) {
		mSoundManager.SetSoundListParaDL(id, max);
	}

	@Override
	public void OnSetSoundListRecordDL(String resource, int index, int type, int bStop) {
		mSoundManager.SetSoundListRecordDL(resource, index, type, bStop);
	}

	// ---- turntable ----

	/**
	 * SHOW takes {"tickno", "images": [...], "rule", "cus_num", "awrard_num"}; RET takes the gift
	 * number.
	 */
	@Override
	public void OnTurntable(final int turn, final String result) {
		// Runs on the main thread because it drives views; bad JSON or a bad number is logged and
		// the command dropped, and an unknown turn does nothing.
		mHandler.post(new Runnable() {
			public void run() {
				try {
					switch (turn) {
					case TurntableView.JNI_Turntable_CMD_SHOW: {
						JSONObject json = new JSONObject(result);
						ArrayList<String> images = new ArrayList<String>();
						// Example: images ["a.png","b.png"] becomes a two-item list in the same
						// order.
						for (int i = 0; i < json.getJSONArray("images").length(); i++) {
							images.add(json.getJSONArray("images").getString(i));
						}
						mTurntableView.showTurntableView(json.getInt("tickno"), images, json.getString("rule"),
								json.getInt("cus_num"), json.getInt("awrard_num"));
						break;
					}
					case TurntableView.JNI_Turntable_CMD_RET:
						// Surrounding spaces are trimmed before parsing, so " 3 " gives gift 3.
						mTurntableView.startTurntable(Integer.parseInt(result.trim()));
						break;
					case TurntableView.JNI_Turntable_CMD_DIS:
						mTurntableView.disShowTurntableView();
						break;
					case TurntableView.JNI_Turntable_CMD_ANIM_EDN:
						mTurntableView.showTurntableViewAnimEnd();
						break;
					case TurntableView.JNI_Turntable_CMD_ERR:
						mTurntableView.showTurntableViewError();
						break;
					case TurntableView.JNI_Turntable_CMD_SHOWITEM_END:
						mTurntableView.showTurntableViewItemEnd();
						break;
					}
				} catch (JSONException e) {
					Log.e(TAG, "OnTurntable: " + e);
				} catch (NumberFormatException e) {
					Log.e(TAG, "OnTurntable: " + e);
				}
			}
		});
	}

	// ---- movie: no opening movie ships, so a movie ends as soon as it starts ----

	@Override
	public int PlayMovie() {
		return 0;
	}

	@Override
	public void OnSetMovieView() {
		// Resets both flags so every new movie view starts untouched.
		movie_play_start = false;
		movie_touch_end = false;
	}

	@Override
	public int OnUpdateMovieView() {
		return 0;
	}

	@Override
	public void OnClearMovieView() {
		movie_play_start = false;
	}

	// ---- append and on-demand downloads ----

	/** The on-demand files the engine registered: name to MD5, kept across starts. */
	static final String ONDEMAND_LIST = "ondemandfilelist.lst";

	/**
	 * Insertion order is kept, so downloads are requested in registration order; registering a
	 * name again replaces its MD5.
	 */
	private final Map<String, String> mAppendFiles = new LinkedHashMap<String, String>();
	/**
	 * The latest download; the type 2 and 3 polls read its counters and give 0 before any
	 * download.
	 */
	private HttpClient mHttpClient = null;
	private ProgressDialog mDownloadDialog = null;
	private int mDownloadTotal = 0;
	/**
	 * Volatile so that a write on another thread is seen by the engine's type 4 poll.
	 */
	private volatile boolean mAppendFilesComplete = false;

	/** A file on the channel's update server. */
	private static String fileUrl(String name) {
		// Example: name a.pak gives the channel URL followed by &file=a.pak.
		return SdkManager.getUrlByChannel() + "&file=" + name;
	}

	/** "name:md5" entries into the map. */
	private static void register(Map<String, String> into, String... entries) {
		for (String entry : entries) {
			// The last colon splits, so a name may contain colons. Example: "x:y.pak:ab12" gives
			// x:y.pak and ab12. An entry with no colon, or one starting with a colon, is skipped.
			int colon = entry.lastIndexOf(':');
			if (colon > 0) {
				into.put(entry.substring(0, colon), entry.substring(colon + 1));
			}
		}
	}

	/** Fetches the files whose MD5 differs from the recorded download, with a dialog counting them. */
	private synchronized int startDownload(Map<String, String> files) {
		// A file with no record is compared with null, so it is always fetched; the MD5 comparison
		// ignores case.
		Map<String, String> done = LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename);
		final HttpClient client = new HttpClient(this, 3);
		for (Map.Entry<String, String> e : files.entrySet()) {
			if (!e.getValue().equalsIgnoreCase(done.get(e.getKey()))) {
				client.request(fileUrl(e.getKey()), e.getKey(), e.getValue());
			}
		}
		// Counts only the files queued above; 0 when every file already matches its record.
		mDownloadTotal = client.dl_count;
		// Reset and replaced before the post, so polls right after this call see the new download.
		mAppendFilesComplete = false;
		mHttpClient = client;
		// The dialog is created on the main thread, and execute starts only after it is showing.
		mHandler.post(new Runnable() {
			public void run() {
				mDownloadDialog = new ProgressDialog(jinActivity.this);
				mDownloadDialog.setCancelable(false);
				mDownloadDialog.setMessage("下载中 0/" + mDownloadTotal);
				mDownloadDialog.show();
				client.execute();
			}
		});
		return mDownloadTotal;
	}

	/**
	 * Append files. type 0 registers resource ("name:md5"), 1 starts fetching the registered
	 * files and returns how many are fetched; the engine then polls: 2 gives the completed count,
	 * 3 the failed count, 4 gives 1 once the download has ended.
	 */
	@Override
	public int OnGetAppendFiles(int type, String reseource, int index) {
		switch (type) {
		case 0:
			register(mAppendFiles, reseource);
			// Returns the number of distinct registered names.
			return mAppendFiles.size();
		case 1:
			// Fetches the whole registered map each time; files that already match their record
			// are skipped.
			return startDownload(mAppendFiles);
		case 2:
			return mHttpClient == null ? 0 : mHttpClient.complete_count;
		case 3:
			return mHttpClient == null ? 0 : mHttpClient.getDownloadFailureCount();
		case 4:
			return mAppendFilesComplete ? 1 : 0;
		}
		return 0;
	}

	/** Registers the on-demand files ("name:md5") and fetches those not downloaded yet. */
	@Override
	public void OnGetOndemandFiles(int type, String[] files) {
		// The merged list is saved before fetching, so it survives even if the download fails.
		Map<String, String> ondemand = LauncherActivity.getDownloadListFromFile(ONDEMAND_LIST);
		register(ondemand, files);
		LauncherActivity.setDownloadListToFile(ONDEMAND_LIST, ondemand);
		startDownload(ondemand);
	}

	@Override
	public String[] getRemainOndemandFileList() {
		// A listed file counts as remaining when its recorded MD5 is missing or different.
		Map<String, String> done = LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename);
		ArrayList<String> remain = new ArrayList<String>();
		for (Map.Entry<String, String> e : LauncherActivity.getDownloadListFromFile(ONDEMAND_LIST).entrySet()) {
			if (!e.getValue().equalsIgnoreCase(done.get(e.getKey()))) {
				remain.add(e.getKey());
			}
		}
		return remain.toArray(new String[remain.size()]);
	}

	/** Deletes the downloaded on-demand files, their records and the on-demand list. */
	@Override
	public synchronized void ondemandFileDeleteAll() {
		Map<String, String> done = LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename);
		for (String name : LauncherActivity.getDownloadListFromFile(ONDEMAND_LIST).keySet()) {
			// Only files recorded as downloaded are deleted, and their records go with them.
			if (done.remove(name) != null) {
				GameResourceHelper.openResourceFile(name).delete();
			}
		}
		// The record is rewritten before the list file is deleted.
		LauncherActivity.setDownloadListToFile(LauncherActivity.dllistfilename, done);
		GameResourceHelper.openResourceFile(ONDEMAND_LIST).delete();
	}

	/** Deletes every downloaded file and the record of them. */
	@Override
	public synchronized void downloadFileDeleteAll() {
		// Files are deleted first, then the record that names them.
		for (String name : LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename).keySet()) {
			GameResourceHelper.openResourceFile(name).delete();
		}
		GameResourceHelper.openResourceFile(LauncherActivity.dllistfilename).delete();
	}

	/** Records a downloaded file with its MD5 (from HttpClient's worker threads). */
	public synchronized void downloadSuccessFile(String filename, String md5) {
		// Read, change and write happen under this object's lock, so two worker threads cannot
		// drop each other's entry.
		Map<String, String> done = LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename);
		done.put(filename, md5);
		LauncherActivity.setDownloadListToFile(LauncherActivity.dllistfilename, done);
	}

	public void downloadErrorFile(String filename) {
		Log.w(TAG, "download failed: " + filename);
	}

	/** Hands a downloaded archive, saved as ".$$$", to the engine to extract. */
	public int OnExtractFiles(String filename) {
		// The last three characters become $$$. Example: data.zip becomes data.$$$. The name needs
		// at least three characters.
		String saved = filename.substring(0, filename.length() - 3) + "$$$";
		return jinNatives.ExtractFiles(GameResourceHelper.getResPath(saved));
	}

	public void closeDialog() {
		// Null until a download has posted its dialog.
		if (mDownloadDialog != null) {
			mDownloadDialog.dismiss();
		}
	}

	public void updateDialogCount(int count) {
		Log.i(TAG, "downloaded " + count + "/" + mDownloadTotal);
		if (mDownloadDialog != null) {
			// Uses the total from the latest startDownload.
			mDownloadDialog.setMessage("下载中 " + count + "/" + mDownloadTotal);
		}
	}

	public void setIsAppendFilesComplete() {
		// Read by the type 4 poll; startDownload resets it.
		mAppendFilesComplete = true;
	}
}
