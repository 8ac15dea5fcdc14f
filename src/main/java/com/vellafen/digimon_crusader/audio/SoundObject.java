/*
 * Wraps one game sound that is either played by its own MediaPlayer or, when the constructor flag
 * is false, only tracked here as flags plus stored sound pool ids. reset builds the player from a
 * raw resource id, or, when that id is 0, from a file path resolved by GameResourceHelper, falling
 * back to the "sound/" assets folder. playFlag, PauseFlag and loopFlag act as a small state
 * machine: play sets playing, pause saves the position and marks paused, resume seeks back and
 * clears paused, and stop clears playing and rewinds. Most methods are synchronized and catch
 * every exception, printing it with the sound's name instead of throwing to the caller.
 */
package com.vellafen.digimon_crusader.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.vellafen.digimon_crusader.GameResourceHelper;

import java.io.File;
import java.io.IOException;

public class SoundObject {
	private String name;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Set by play and cleared by stop and release; pause, resume, stop and test do nothing while
	 * it is false.
	 */
	private boolean playFlag = false;
	private boolean loopFlag = false;
	/**
	 * While set, play is ignored, so a paused sound can only continue through resume.
	 */
	private boolean PauseFlag = false;
	private boolean MediaPlayerFlag = false;
	private int resourceId = 0;
	/**
	 * Milliseconds from MediaPlayer.getCurrentPosition; resume seeks back to this value.
	 */
	private int pausePosition = 0;
	private int soundPoolId = 0;
	private int soundPoolStreamId = 0;
	private String resourceStr;

	public SoundObject(Context context, int id, boolean flag, String resourceStr) {
		resourceId = id;
		MediaPlayerFlag = flag;
		this.resourceStr = resourceStr;
		pausePosition = 0;
		soundPoolId = 0;
		soundPoolStreamId = 0;
		// reset calls release first and then builds the player from resourceId, MediaPlayerFlag
		// and resourceStr, so those must already be assigned.
		reset(context);
	}

	public synchronized int GetSoundPoolId() {
		return soundPoolId;
	}

	public synchronized int GetSoundPoolStreamId() {
		return soundPoolStreamId;
	}

	public boolean IsFileExist(String strFile) {
		File fileTest = new File(strFile);
		return fileTest.exists();
	}

	public synchronized boolean IsMediaPlayer() {
		return MediaPlayerFlag;
	}

	public synchronized void SetSoundPoolId(int id) {
		soundPoolId = id;
	}

	public synchronized void SetSoundPoolStreamId(int id) {
		soundPoolStreamId = id;
	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void pause() {
		if (playFlag && !PauseFlag) {
			try {
				if (IsMediaPlayer()) {
					// Re-reads the real player state: a non-looping sound that already finished
					// reports false, so playFlag drops and nothing is marked paused.
					playFlag = mediaPlayer.isPlaying();
					if (playFlag) {
						pausePosition = mediaPlayer.getCurrentPosition();
						mediaPlayer.pause();
					}
				}
				// A sound that already ended is not paused, so a later play starts it again.
				PauseFlag = playFlag;
			} catch (Exception e) {
				System.err.println("sound pause: " + name + " "
						+ e.toString());
			}
		}
	}

	public synchronized void play(boolean loop, float volume) {
		// A call made while paused is dropped entirely, including its new loop and volume values.
		if (!PauseFlag) {
			try {
				if (IsMediaPlayer()) {
					mediaPlayer.setLooping(loop);
					mediaPlayer.setVolume(volume, volume);
					mediaPlayer.start();
					pausePosition = mediaPlayer.getCurrentPosition();
					playFlag = true;
					loopFlag = loop;
					PauseFlag = false;
				} else {
					playFlag = true;
					loopFlag = loop;
					PauseFlag = false;
				}

			} catch (Exception e) {
				System.err
						.println("sound play: " + name + " " + e.toString());
			}
		}
	}

	public synchronized void release() {
		try {
			// The null check lets release run again, as reset does during construction before any
			// player exists.
			if (IsMediaPlayer()) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
			playFlag = false;
			PauseFlag = false;
		} catch (Exception e) {
			System.err.println("sound release: " + name + " "
					+ e.toString());
		}
	}

	public void reset(Context context) {
		boolean flag = false;
		release();
		if (IsMediaPlayer()) {
			if (resourceId == 0) {
				mediaPlayer = new MediaPlayer();
				flag = true;
				try {
					String obbPath = GameResourceHelper.getResPath(resourceStr);
					// A missing file skips prepare, leaves flag false and sends loading on to the
					// assets copy below.
					flag = IsFileExist(obbPath);
					if (flag) {
						mediaPlayer.setDataSource(obbPath);
						mediaPlayer.prepare();
					}
				} catch (IllegalArgumentException e) {
					flag = false;
					e.printStackTrace();
				} catch (IllegalStateException e) {
					flag = false;
					e.printStackTrace();
				} catch (IOException e) {
					// A missing or unreadable file is expected here, so it is not printed before
					// the fallback.
					flag = false;
				}

				// fall back to the copy bundled in the assets
				if (!flag) {
					try {
						// a file that failed to prepare left the player in its error state
						mediaPlayer.reset();
						AssetFileDescriptor afd = context.getAssets().openFd(
								"sound/" + resourceStr);
						mediaPlayer.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
						mediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// For file-based sounds the name is the resource string itself.
				name = resourceStr;
			} else {
				// MediaPlayer.create returns an already prepared player, or null when creation
				// fails, in which case later calls on it throw and are caught and logged.
				mediaPlayer = MediaPlayer.create(context, resourceId);
				name = context.getResources().getResourceName(resourceId);
			}
		}
	}

	public synchronized void resume() {
		if (playFlag && PauseFlag) {
			try {
				if (IsMediaPlayer()) {
					// Seeking before start makes playback continue from the saved position, and
					// looping is reapplied from the last play call.
					mediaPlayer.seekTo(pausePosition);
					mediaPlayer.setLooping(loopFlag);
					mediaPlayer.start();
				}
				PauseFlag = false;
			} catch (Exception e) {
				System.err.println("sound resume: " + name + " "
						+ e.toString());
			}
		}
	}

	public synchronized void setVolume(float volume) {
		try {
			if (IsMediaPlayer()) {
				if (mediaPlayer != null)
					mediaPlayer.setVolume(volume, volume);
			}
		} catch (Exception e) {
			System.err.println("sound setVolume: " + name + " "
					+ e.toString());
		}
	}

	public synchronized void stop() {
		if (playFlag) {
			try {
				// Cleared first, so the sound counts as stopped even if the player calls below
				// throw.
				playFlag = false;
				if (IsMediaPlayer()) {
					// Pause and a seek to 0 are used rather than MediaPlayer.stop, which would
					// require another prepare before the next start.
					if (mediaPlayer.isPlaying())
						mediaPlayer.pause();
					mediaPlayer.seekTo(0);
				}
			} catch (Exception e) {
				System.err
						.println("sound stop: " + name + " " + e.toString());
			}

		}

	}

	/**
	 * True only when playFlag is set and the MediaPlayer reports playing; always false for sound
	 * pool sounds.
	 */
	public synchronized boolean test() {
		boolean flag = false;
		if (playFlag) {
			try {
				if (IsMediaPlayer())
					flag = mediaPlayer.isPlaying();
			} catch (Exception e) {
				System.err
						.println("sound test: " + name + " " + e.toString());
			}
		}
		return flag;
	}

}
