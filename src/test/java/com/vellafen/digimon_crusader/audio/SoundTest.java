/*
 * Drives the game's sound manager through AppRun.callback, the entry points the engine calls, and
 * inspects the results with ShadowMediaPlayer and reflection. Each test fixes the reported
 * duration of every media source, starts the game, and sizes the sound list with
 * OnSetSoundListParaDL. It then registers records with OnSetSoundListRecordDL, and only after that
 * plays, stops or changes volumes. OnTestSound answers whether an index is playing.
 */
package com.vellafen.digimon_crusader.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import com.vellafen.digimon_crusader.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Sound as the engine drives it through jinActivity, with the host's media player.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	/**
	 * Looks the field up only on the object's own class, so a field declared in a superclass is
	 * not found and NoSuchFieldException is thrown.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The host media player behind a BGM or player SE index. */
	private static MediaPlayer player(Activity game, int index) throws Exception {
		// Follows mSoundManager to its soundObjectTable map, keyed by sound index, and takes that
		// entry's mediaPlayer. An index with no entry passes null to field(), which throws
		// NullPointerException.
		Map<?, ?> objects = (Map<?, ?>) field(field(game, "mSoundManager"), "soundObjectTable");
		return (MediaPlayer) field(objects.get(index), "mediaPlayer");
	}

	private static boolean test(int index) throws Exception {
		// The callback result is unboxed, so a null return throws here.
		return (Boolean) AppRun.callback("OnTestSound", index);
	}

	@Test
	public void bgmAndSePlayLoopPauseAndResume() throws Exception {
		// Every source reports 1000 ms with no preparation delay, so a player is ready at once and
		// ends only after a second of idling.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<? extends Activity> game = AppRun.startGame();
		AppRun.callback("OnSetSoundListParaDL", 5, 10);
		// The last argument is 1 for both BGM records and 0 for the SE record; index 0 is then
		// expected to loop when played.
		AppRun.callback("OnSetSoundListRecordDL", "bgm_title.wav", 0, 0, 1);
		AppRun.callback("OnSetSoundListRecordDL", "bgm_battle.wav", 1, 0, 1);
		AppRun.callback("OnSetSoundListRecordDL", "se_ok.wav", 2, 3, 0);

		AppRun.callback("OnPlaySound", 0);
		MediaPlayer player = player(game.get(), 0);
		ShadowMediaPlayer bgm = shadowOf(player);
		assertTrue(bgm.isReallyPlaying());
		assertTrue(player.isLooping());
		assertTrue(test(0));

		AppRun.callback("OnPlaySound", 2);
		assertFalse("pool sounds never test as playing", test(2));

		AppRun.callback("OnSetBgmVolume", 0.25f);
		assertEquals(0.25f, bgm.getLeftVolume(), 0.001f);
		AppRun.callback("OnSetSeVolume", 0.5f);
		// Index 2 is checked through the static SoundTable entry, since no single host player is
		// read for it here.
		assertEquals(0.5f, SoundTable.soundTable[2].volume, 0.001f);

		game.pause();
		assertFalse(bgm.isReallyPlaying());
		game.resume();
		assertTrue(AppRun.idleUntil(() -> bgm.isReallyPlaying(), 5000));

		AppRun.callback("OnPlaySound", 1);
		assertFalse("a second BGM stops the first", test(0));
		assertTrue(test(1));
		AppRun.callback("OnStopSound", 1);
		assertFalse(test(1));

		// Index 99 is past the five-entry list sized above; play, stop and test on it must not
		// throw, and the test reports false.
		AppRun.callback("OnPlaySound", 99);
		AppRun.callback("OnStopSound", 99);
		assertFalse(test(99));
	}

	@Test
	public void aSoundThatEndedBeforeAPausePlaysAgainAfterIt() throws Exception {
		// A 500 ms duration makes the sound finish inside the 1000 ms idle below.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ActivityController<? extends Activity> game = AppRun.startGame();
		AppRun.callback("OnSetSoundListParaDL", 5, 10);
		AppRun.callback("OnSetSoundListRecordDL", "se_ok.wav", 3, 1, 0);
		AppRun.callback("OnPlaySound", 3);
		assertTrue(test(3));
		AppRun.idle(1000);
		assertFalse(test(3));
		game.pause();
		game.resume();
		AppRun.idle(500);
		AppRun.callback("OnPlaySound", 3);
		assertTrue(test(3));
	}

	@Test
	public void aLargerSoundListKeepsItsRecordsAndVolumesReachRecordsPastAGap() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AppRun.startGame();
		// The list is sized with 2 and 3 and then resized with 20 and 10. The record at index 0
		// must survive the resize, and records at 25 and 26, above both numbers passed, are still
		// stored and read back.
		AppRun.callback("OnSetSoundListParaDL", 2, 3);
		AppRun.callback("OnSetSoundListRecordDL", "se_ok.wav", 0, 1, 0);
		AppRun.callback("OnSetSoundListParaDL", 20, 10);
		assertEquals("se_ok.wav", SoundTable.soundTable[0].resourceStr);
		AppRun.callback("OnSetSoundListRecordDL", "se_ok.wav", 25, 1, 0);
		AppRun.callback("OnSetSoundListRecordDL", "bgm_title.wav", 26, 0, 1);
		AppRun.callback("OnPlaySound", 26);
		assertTrue(test(26));

		AppRun.callback("OnSetBgmVolume", 0.25f);
		AppRun.callback("OnSetSeVolume", 0.5f);
		assertEquals(0.25f, SoundTable.soundTable[26].volume, 0.001f);
		assertEquals(0.5f, SoundTable.soundTable[25].volume, 0.001f);
		// OnSetVolume, called afterwards, replaces the BGM volume of 0.25 on index 26 with 0.75.
		AppRun.callback("OnSetVolume", 0.75f);
		assertEquals(0.75f, SoundTable.soundTable[26].volume, 0.001f);
	}
}
