/*
 * Static holder with no logic: all fields are written from outside, and soundTable stays null
 * until something sizes it.
 */
package com.vellafen.digimon_crusader.audio;

/**
 * The sound list. The engine sizes it with SetSoundListParaDL and fills it with
 * SetSoundListRecordDL; code 0 is BGM, 1 SE by player, 2 BGM and 3 SE by SoundPool.
 */
public class SoundTable {
	public static int SOUNDID_DL = 0;
	public static int SOUNDID_DL_MAX = 0;
	public static int SOUND_INDEX_MAX = 0;
	public static SoundRecord[] soundTable = null;

	public static class SoundRecord {
		public int resourceId;
		public int code;
		public int flag;
		public String resourceStr;
		/**
		 * Every record starts at full volume, 1.0.
		 */
		public float volume = 1.0f;

		public SoundRecord(int resourceId, int code, int flag, String resourceStr) {
			this.resourceId = resourceId;
			this.code = code;
			this.flag = flag;
			this.resourceStr = resourceStr;
		}
	}
}
