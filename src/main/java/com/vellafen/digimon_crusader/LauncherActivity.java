/*
 * Shows a logo screen, copies every file under assets/resource into the game's resource storage on
 * a background thread, then opens jinActivity with a fade once at least five seconds have passed
 * since onCreate. A one-byte copyend.dat marker is written only when every file copied; copy2Local
 * reads it but copies either way. Static helpers store and load a String-to-String map in a
 * resource file with Java serialization.
 */
package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示LOGO，复制资源文件后跳转至jinActivity.
 */
public class LauncherActivity extends Activity {
	private static final String TAG = "iLog";

	/** LOGO最短显示时间 */
	private static final int LOAD_DISPLAY_TIME = 5 * 1000;

	static final String dllistfilename = "downloadedfilelist.lst";
	/** 开始时间 */
	private long mTimestamp;

	private Handler mHandler;

	/** 转向jinActivity(主游戏Activity) */
	private void jump() {
		Intent intent = new Intent(LauncherActivity.this, jinActivity.class);
		startActivity(intent);
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/** 跳转至jinActivity并执行jump */
	private void jumpToNextActivity() {
		// Time since onCreate, mostly spent copying; the delay tops it up to 5000 ms, e.g. 1200 ms
		// of copying gives a 3800 ms postDelayed.
		long dif = System.currentTimeMillis() - mTimestamp;
		Log.i(TAG, "Load File Time: " + dif);

		// 显示 LOGO LOAD_DISPLAY_TIME milline second
		long l = LOAD_DISPLAY_TIME - dif;
		if (l <= 0) {
			// 已经显示了LOAD_DISPLAY_TIME TIME
			mHandler.post(new Runnable() {
				public void run() {
					jump();
				}
			});
			return;
		}

		mHandler.postDelayed(new Runnable() {
			public void run() {
				jump();
			}
		}, l);
	}

	/**
	 * 将assets/resource下的文件复制到资源目录，完成后写入copyend.dat（一个字节）。
	 */
	private void toCopy() {
		String[] files;
		try {
			files = getResources().getAssets().list("resource");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// Returns before jumpToNextActivity, so no jump is scheduled from this call.
		if (null == files || 0 == files.length) {
			return;
		}
		AssetManager assets = getResources().getAssets();

		byte[] buffer = new byte[4096];
		boolean copied = true;
		for (String file : files) {
			try {
				// Each asset keeps its own name at the destination.
				InputStream is = assets.open("resource/" + file);
				OutputStream os = GameResourceHelper.getOutputStream(file);
				int len;
				while (-1 != (len = is.read(buffer))) {
					if (len > 0) {
						os.write(buffer, 0, len);
					}
				}
				os.close();
				is.close();
			} catch (IOException e) {
				// A failed file is logged, and copying continues with the next one. The marker is
				// then left out, so the next start copies again.
				copied = false;
				mvLogUtil.e(TAG, "copy error : " + file);
			}
		}
		// Only info[0] is written, so the marker holds a single 0x01 byte.
		byte[] info = new byte[64];
		info[0] = 0x01;
		// マークを追加
		if (copied) {
			try {
				OutputStream os = GameResourceHelper.getOutputStream("copyend.dat");
				os.write(info,0,1);
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// 次のActivityを開始
		jumpToNextActivity();
	}

	/**
	 * データコピーをスレッドで実行。
	 */
	public void copy2Local() {
		try {
 			// Only a missing marker continues; any other read error returns without calling
 			// toCopy. The content is not checked.
 			FileInputStream is = GameResourceHelper.getInputStream("copyend.dat");
 			byte[] b = new byte[64];
 			is.read(b);
 			is.close();
 		}catch (FileNotFoundException e){
 		} catch (IOException e) {
			return;
		}
		// 常にコピーを開始
		if (true) {
			toCopy();
		}
	}

	static Map<String, String> getDownloadListFromFile(String filename) {
		Map<String, String> map = null;
		FileInputStream input = null;
		ObjectInputStream ois = null;
		try {
			File file = GameResourceHelper.openResourceFile(filename);
			input = new FileInputStream(file);
			ois = new ObjectInputStream(input);
			// Unchecked cast: the file must hold a serialized Map<String, String>; a missing,
			// unreadable or unknown-class file yields an empty map instead.
			map = (Map<String, String>)ois.readObject();
		} catch (FileNotFoundException e) {
			map = new HashMap<String, String>();
		} catch (IOException e) {
			map = new HashMap<String, String>();
		} catch (ClassNotFoundException e) {
			map = new HashMap<String, String>();
		} finally {
			try {
				if (input != null) { input.close(); }
				if (ois != null) { ois.close(); }
			} catch (IOException e) {}
		}
		return map;
	}

	public File getResourceFile(String filename) {
		// Uses the SD-card path from GameResourceHelper.getResPath, otherwise the app-private file
		// of that name.
		if (GameResourceHelper.isHadCDCard()) {
			return new File(GameResourceHelper.getResPath(filename));
		} else {
			return getFileStreamPath(filename);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
		window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.launcher);
		// GameResourceHelperにcontextをセットします。
		GameResourceHelper.setContext(this);

		// Start of the five-second minimum logo display measured in jumpToNextActivity.
		mTimestamp = System.currentTimeMillis();
		mHandler = new Handler();

		// リソースファイルのコピーを開始
		new Thread(new Runnable() {
			public void run() {
				copy2Local();
			}
		}).start();
	}

	static void setDownloadListToFile(String filename, Map<String, String> map) {
		OutputStream os = null;
		ObjectOutputStream oos = null;
		try {
			os = GameResourceHelper.getOutputStream(filename);
			oos = new ObjectOutputStream(os);
			// Writes the whole map in the format getDownloadListFromFile reads back; write errors
			// are silently dropped.
			oos.writeObject(map);
			oos.flush();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (os != null) { os.close(); }
				if (oos != null) { oos.close(); }
			} catch (IOException e) {}
		}
	}
}
