/*
 * Plays game sound by slot index from the static SoundTable records, over two back ends chosen by
 * each record's code: codes 0 and 1 use a SoundObject created per slot on first play, while codes
 * 2 and 3 use one shared SoundPool whose samples must be loaded beforehand by SoundPoolSeOneLoad.
 * Codes 0 and 2 count as BGM for the volume setters, and all other slots as SE. soundObjectTable
 * holds the live object for each slot, and AllPauseFlag gates play. A caller sets the context with
 * reset, sizes the table with SetSoundListParaDL, fills records with SetSoundListRecordDL, then
 * drives play, stop, pause and resume by index, while volumes are written into the records and
 * read back by play each time.
 */
package com.vellafen.digimon_crusader.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.vellafen.digimon_crusader.GameResourceHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every public method except SetSoundListParaDL and SetSoundListRecordDL synchronizes on this
 * instance, so those two, including the wait loop of up to 3 s, run without holding the lock while
 * other calls proceed.
 */
public class SoundManager
{
    public static final String  TAG                          = "SoundManager";

    /**
     * Supplied by reset and null until then; SoundPoolSeOneLoad and play pass it to asset,
     * resource and SoundObject calls.
     */
    private Context context = null;

    /**
     * Set by allPause and cleared by allResume; while it is set, play returns at once, so no new
     * sound starts on any slot.
     */
    private boolean                   AllPauseFlag = false;
    /**
     * Created by the first SoundPoolSeOneLoad and released and nulled by allRelease, after which
     * the next load builds a new pool and the map holds no old sample IDs.
     */
    private SoundPool          mSoundPool;
    /**
     * Scratch result of the latest SoundPool load; the ID is copied into the slot's SoundObject,
     * and later calls read it from there.
     */
    private int                soundPoolId;
    /**
     * Maps slot index to its live object; a missing entry means a SoundPool slot is not loaded, or
     * a SoundObject slot has not been played yet or was released.
     */
    private volatile HashMap<Integer, SoundObject> soundObjectTable = new HashMap<Integer, SoundObject>();

    public
    SoundManager()
    {
        // Nothing is loaded here; reset must supply a context before any sound is loaded or
        // played.
        context = null;
        mSoundPool = null;
    }

    public synchronized void
    AllMediaPlayerSeTest()
    {
        boolean bTest;
        int     i;

        // A nonzero code is required and IsMediaPlayer then narrows that to code 1, so only SE
        // slots backed by a SoundObject are checked, never a code 0 BGM slot.
        for (i = 0; i < SoundTable.SOUND_INDEX_MAX; i++)
        {
            if (i < SoundTable.soundTable.length &&
                    SoundTable.soundTable[i] != null &&
                    SoundTable.soundTable[i].code != 0)
            {
                Integer           key         = new Integer(i);
                SoundObject so = soundObjectTable.get(key);
                if (so != null)
                {
                    if (IsMediaPlayer(i))
                    {
                        bTest = so.test();
                        if (bTest == false)
                        {
                            // Releasing drops the object from the map, so the next play of this
                            // slot builds a fresh SoundObject from its record.
                            release(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Codes 0 and 2 are BGM. The index is not range-checked, so it must be below
     * soundTable.length; every caller here loops within that bound.
     */
    public synchronized boolean IsBgm(int soundIndex){
    	// An empty slot is not BGM.
    	if(SoundTable.soundTable[soundIndex] != null && (SoundTable.soundTable[soundIndex].code == 0 || SoundTable.soundTable[soundIndex].code == 2)){
    			return true;
    	} else {
    			return false;
    	}
	}

    public synchronized boolean
    IsFileExist(String fileName)
    {
        File file;

        file = new File(fileName);
        return file.exists();
    }

    /**
     * True for codes 0 and 1, the slots played through a SoundObject rather than the SoundPool. As
     * with IsBgm, the index must be in range.
     */
    public synchronized boolean IsMediaPlayer(int soundIndex)
    {
        boolean bRet = false;
        SoundTable.SoundRecord soundRecord;
        
        soundRecord = SoundTable.soundTable[soundIndex];

        if (soundRecord == null)
        {
        	bRet = false;
        }
        else{
	        if (soundRecord.code == 0 || soundRecord.code == 1)
	            bRet = true;
        }
        
        return bRet;
    }

    /**
     * Writes vol into every BGM record, so later plays of those slots use it, and applies it to
     * what is already loaded: a SoundObject directly, a SoundPool slot through the stream ID of
     * its most recent play.
     */
    public synchronized void SetBgmVolume(float vol)
    {
        int              i;
        SoundTable.SoundRecord soundRecord;
        Integer           key;
        SoundObject so;

        // A null soundTable throws at .length; the catch only logs it, so the call then changes
        // nothing.
        try
        {
            for (i = 0; i < SoundTable.soundTable.length; i++)
            {
                if (IsBgm(i))
                {
                    soundRecord = SoundTable.soundTable[i];
                    if (soundRecord == null)
                    {
                        return;
                    }
                    soundRecord.volume = vol; 

                    key = new Integer(i);
                    so = soundObjectTable.get(key);

                    if (IsMediaPlayer(i) == true)
                    {
                        if (so != null)
                        {
                            so.setVolume(vol);
                        }
                    } else
                    {
                        if (so != null && mSoundPool != null)
                        {
                            mSoundPool.setVolume(so.GetSoundPoolStreamId(), 
                            		                           vol, vol);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            System.err.println("sound setBgmVolume: " + e.toString());
        }
    }

    /**
     * Same steps as SetBgmVolume, applied to every slot IsBgm rejects.
     */
    public synchronized void SetSeVolume(float vol)
    {
        int              i;
        SoundTable.SoundRecord soundRecord;
        Integer           key;
        SoundObject so;

        try
        {
            for (i = 0; i < SoundTable.soundTable.length; i++)
            {
                if (!IsBgm(i))
                {
                    soundRecord = SoundTable.soundTable[i];
                    // IsBgm is false for empty slots, so they reach this loop and are skipped here
                    // instead of ending it.
                    if (soundRecord == null)
                    {
                        continue;
                    }

                    SoundTable.soundTable[i].volume = vol; 
                    key = new Integer(i);
                    so = soundObjectTable.get(key);

                    if (IsMediaPlayer(i) == true)
                    {
                        if (so != null)
                        {
                            so.setVolume(vol);
                        }
                    } else
                    {
                        if (so != null && mSoundPool != null)
                        {
                            mSoundPool.setVolume(so.GetSoundPoolStreamId(), 
                            		                           vol, vol);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            System.err.println("sound setSeVolume: " + e.toString());
        }
    }

    public void SetSoundListParaDL(int id, int max)
    {
        // Every loaded object and the pool are freed first, since the slot range and table size
        // change below; the pool is rebuilt on the next load at the new size.
        SoundManager.this.allRelease(context);

        SoundTable.SOUNDID_DL = id;
        SoundTable.SOUNDID_DL_MAX = max;
        // Slots from SOUNDID_DL upward form the DL range; e.g. id 100 and max 50 give
        // SOUND_INDEX_MAX 150, covering slots 100 to 149.
        SoundTable.SOUND_INDEX_MAX = SoundTable.SOUNDID_DL + SoundTable.SOUNDID_DL_MAX;

        // The table is created when absent; an existing table keeps its records and grows to the
        // new size when it is shorter.
        if (SoundTable.soundTable == null)
        {
            SoundTable.soundTable = new SoundTable.SoundRecord[SoundTable.SOUND_INDEX_MAX];
        } else if (SoundTable.soundTable.length < SoundTable.SOUND_INDEX_MAX)
        {
            // Example: a 120-slot table with SOUND_INDEX_MAX 150 becomes 150 long, slots 0 to 119
            // kept and 120 to 149 null.
            SoundTable.soundTable = java.util.Arrays.copyOf(SoundTable.soundTable, SoundTable.SOUND_INDEX_MAX);
        }
    }

    /**
     * Stores a record at index, creating one for an empty slot, and for the SoundPool codes 2 and
     * 3 loads the sample at once; codes 0 and 1 are only recorded and get a player on their first
     * play.
     */
    public void SetSoundListRecordDL(String resource,
                                     int index,
                                     int type,
                                     int bPlay)
    {
        if (resource == null ||
                resource.length() < 1 ||
                index >= SoundTable.SOUND_INDEX_MAX ||
                SoundTable.soundTable == null)
        {
            return;
        }

        Log.i("iLog", "Sound File Name: " + resource);

        if (SoundTable.soundTable[index] == null)
        {
            SoundTable.soundTable[index] = new SoundTable.SoundRecord(0, 0, 0, "");
        }

        if (SoundTable.soundTable[index] == null)
        {
            return;
        }

        // resourceId is left as it was, and SoundPoolSeOneLoad loads by resourceStr only while
        // resourceId is 0.
        SoundTable.soundTable[index].resourceStr = resource;
        SoundTable.soundTable[index].code = type;
        SoundTable.soundTable[index].flag = bPlay;

        if (type == 2 ||
                type == 3)
        {
            Integer           key     = new Integer(index);
            SoundObject so = soundObjectTable.get(key);
            if (so != null && index >= SoundTable.SOUNDID_DL) //ダウンロードなら、一度止めて削除 普通はここにはこない
            {
                stop(index);
                // release only frees the SoundObject and drops it from the map, with no SoundPool
                // unload call, so the sample is unloaded from the pool here before the reload.
                mSoundPool.unload(so.GetSoundPoolId());
                release(index);
                // 再読み込み
                if (SoundPoolSeOneLoad(index) == false)
                {
                    return;
                }
            } else
            {
                // A slot outside the DL range that already has an object makes SoundPoolSeOneLoad
                // return false, so the method stops here without reloading.
                if (SoundPoolSeOneLoad(index) == false)
                {
                    return;
                }
            }

            // Load終わったのでプレイ
            if (index >= SoundTable.SOUNDID_DL) //ダウンロードなら、プレイ
            {
                // SoundPool loads in the background, and play returns 0 until the sample is ready.
                // So this retries every 10 ms at volume 0, blocking the calling thread until a
                // stream starts, for 3 s at most (a sample that never decodes), or until interrupted.
                so = soundObjectTable.get(
                        key);

                // Example: a sample that decodes after 45 ms fails play at about 10, 20, 30 and 40
                // ms and starts on the fifth try, near 50 ms. That silent stream plays once, and
                // its ID is not stored in the SoundObject, so later stop, pause or volume calls on
                // this slot do not reach it.
                int tries = 0;
                do
                {
                    try
                    {
                        Thread.sleep(10);
                    } catch (InterruptedException e)
                    {
                        // Restoring the interrupt flag lets the caller still see the interruption
                        // after the loop gives up.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                while (++tries < 300 && mSoundPool.play(
                        so.GetSoundPoolId(),
                        0,
                        0,
                        1,
                        0,
                        1.0f) == 0);
            }
        }
    }

    /**
     * Same steps as the BGM and SE setters, for every non-empty slot.
     */
    public synchronized void SetVolume(float vol)
    {
        int              i;
        SoundTable.SoundRecord soundRecord;
        Integer           key;
        SoundObject so;

        try
        {
            for (i = 0; i < SoundTable.soundTable.length; i++)
            {
                soundRecord = SoundTable.soundTable[i];
                if (soundRecord == null)
                {
                    continue;
                }

                SoundTable.soundTable[i].volume = vol; 
                key = new Integer(i);
                so = soundObjectTable.get(key);

                if (IsMediaPlayer(i) == true)
                {
                    if (so != null)
                    {
                        so.setVolume(vol);
                    }
                } else
                {
                    if (so != null && mSoundPool != null)
                    {
                        mSoundPool.setVolume(so.GetSoundPoolStreamId(), 
                        		                           vol, vol);
                    }
                }
            }
        } catch (Exception e)
        {
            System.err.println("sound setVolume: " + e.toString());
        }
    }

    /**
     * Returns true only when a new SoundPool sample ID was obtained and a SoundObject was stored
     * for it. It returns false for an out-of-range index, an empty slot, codes 0 and 1, an empty
     * name with no resourceId, a failed load, and also when the slot already has an object, since
     * nothing is loaded then.
     */
    public synchronized boolean
    SoundPoolSeOneLoad(int index)
    {
        boolean bRet = false;

        Integer           key;
        int                  resId;

        SoundTable.SoundRecord soundRecord;
        SoundObject so;

        if (index >= SoundTable.soundTable.length)
        {
            return false;
        }

        soundRecord = SoundTable.soundTable[index];

        if (soundRecord == null)
        {
            bRet = false;
        } else
        {
            if (IsMediaPlayer(index))
            {
            	bRet = false;
            }else{
                if (mSoundPool == null)
                {
                    // Room for SOUND_INDEX_MAX streams on the music stream type; the final 0 is
                    // the quality argument's default.
                    mSoundPool = new SoundPool(
                                                  SoundTable.SOUND_INDEX_MAX,
                                                  AudioManager.STREAM_MUSIC,
                                                  0);
                }

                key = new Integer(index);
                so = soundObjectTable.get(key);
                if (so == null)
                {
                    resId = soundRecord.resourceId;
                    if (resId == 0)
                    {
                        if (soundRecord.resourceStr.length() == 0)
                        {
                            bRet = false;
                        } else
                        {
                            bRet = true;

                            try
                            { 
                                // Reset so an ID from an earlier load cannot pass the checks below
                                // when the file is absent.
                                soundPoolId = 0;

                                // A file found through GameResourceHelper.getResPath comes first,
                                // and the packaged asset under sound/ is the fallback when that
                                // file is missing or its load returns 0; e.g. for a name x.ogg
                                // with no such file, sound/x.ogg is opened instead.
                                String filePath = GameResourceHelper.getResPath(soundRecord.resourceStr);
                                if (IsFileExist(filePath)) {
                                	soundPoolId = mSoundPool.load(filePath, 1);
                                }
                                
                                if (soundPoolId == 0){
	                                // openFd throws IOException for a missing asset, which the
	                                // catch turns into false; context must already be set by
	                                // reset.
	                                AssetFileDescriptor afd = context.getAssets().openFd("sound/" + soundRecord.resourceStr);
	                                soundPoolId = mSoundPool.load(afd, 1);
	                                afd.close();
	                                if(0 == soundPoolId)  //パスが間違っているかファイルが無い
	                                	bRet = false;
                                }

                                // A nonzero ID means the load was accepted; SoundPool decodes in
                                // the background, so play can still return 0 until decoding ends.
                                if (soundPoolId != 0){
	                                
	                                // Created with false, whereas play creates the
	                                // SoundObject-backed slots with true.
	                                so = new SoundObject(
	                                                             context,
	                                                             resId,
	                                                             false,
	                                                             soundRecord.resourceStr);
	                                soundObjectTable.put(key, so);
	                                so.SetSoundPoolId(soundPoolId);
                                }
                                
                            } catch (IllegalArgumentException e)
                            {
                                e.printStackTrace();
                                bRet = false;
                            } catch (IllegalStateException e)
                            {
                                e.printStackTrace();
                                bRet = false;
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                                bRet = false;
                            }
                        }
                    } else
                    {
                        bRet = true;

                        try
                        {
                        	// A nonzero resourceId takes this path, and resourceStr is then not
                        	// used for loading, only passed on to the SoundObject.
                        	soundPoolId = mSoundPool.load(context, resId, 1);

                        	// Only a positive ID counts here, while the file and asset branch
                        	// above accepts any nonzero ID.
                        	if (soundPoolId > 0)
                            {
                                so = new SoundObject(
                                                             context,
                                                             resId,
                                                             false,
                                                             soundRecord.resourceStr);
                                soundObjectTable.put(key, so);
                                so.SetSoundPoolId(soundPoolId);
                            } else
                            {
                                bRet = false;
                            }
                        } catch (IllegalArgumentException e)
                        {
                            e.printStackTrace();
                            bRet = false;
                        } catch (IllegalStateException e)
                        {
                            e.printStackTrace();
                            bRet = false;
                        }
                    }
                }
            }
        }

        return bRet;
    }

    // full so ------------------------------------------------

    public synchronized void allPause()
    {
        int i;

        AllPauseFlag = true;

        if (SoundTable.soundTable != null)
        {
            // Empty slots and slots with no object are skipped inside pause.
            for (i = 0; i < SoundTable.soundTable.length; i++)
            {
                pause(i);
            }
        }
    }

    public synchronized void allRelease(Context c)
    {
        SoundObject so;

        // Each SoundObject is released, then the pool, then the map is cleared; afterwards
        // SoundPool slots must be loaded again, while SoundObject slots are rebuilt by their next
        // play.
        for (Map.Entry<Integer, SoundObject> e : soundObjectTable.entrySet())
        {
            so = e.getValue();
            if (so != null)
            {
                so.release(); 
            }
        }

        if (mSoundPool != null)
        {
            mSoundPool.release();
            // Nulling it makes SoundPoolSeOneLoad build a new pool on the next load.
            mSoundPool = null;
        }

        soundObjectTable.clear();
    }

    /**
     * Hands the context to each existing object; reset calls this after storing the same context
     * in the field.
     */
    public synchronized void allReset(Context c)
    {
        SoundObject so;

        for (Map.Entry<Integer, SoundObject> e : soundObjectTable.entrySet())
        {
            so = e.getValue();
            if (so != null)
            {
                so.reset(c);
            }
        }
    }

    public synchronized void allResume()
    {
        int i;

        // The flag is cleared first so play works again, then resume is applied to every slot.
        AllPauseFlag = false;

        if (SoundTable.soundTable != null)
        {
            for (i = 0; i < SoundTable.soundTable.length; i++)
            {
                resume(i);
            }
        }
    }

    /**
     * Stopping a code 0 or 1 slot also releases its player, so those are rebuilt on the next play;
     * SoundPool samples stay loaded.
     */
    public synchronized void allStop()
    {
        int i;

        if (SoundTable.soundTable != null)
        {
            for (i = 0; i < SoundTable.soundTable.length; i++)
            {
                stop(i);
            }
        }
    }

    // individual so ------------------------------------------------
    public synchronized void pause(int i)
    {
        Integer           key;
        SoundTable.SoundRecord soundRecord;
        SoundObject so;


        if (i >= SoundTable.soundTable.length)
        {
            return;
        }

        soundRecord = SoundTable.soundTable[i];

        if (soundRecord == null)
        {
            return;
        }

        key = new Integer(i);
        so = soundObjectTable.get(key);

        if (IsMediaPlayer(i) == true)
        {
            if (so != null)
            {
                so.pause();
            }
        } else
        {
            // A SoundPool slot pauses both its SoundObject and the stream recorded by its latest
            // play.
            if (so != null)
            {
                so.pause();
                if (mSoundPool != null)
                {
                    mSoundPool.pause(so.GetSoundPoolStreamId());
                }
            }
        }
    }

    /**
     * Does nothing while allPause is in effect or for an empty slot. A SoundObject slot gets a
     * player on demand, but a SoundPool slot plays only if SoundPoolSeOneLoad has already loaded
     * it.
     */
    public synchronized void play(int i)
    {
        float             vol     = 0;
        int                  resId;
        Integer           key;
        int                  loops;

        boolean          flag;
        SoundTable.SoundRecord soundRecord;
        SoundObject so;


        if (AllPauseFlag == true)
        {
            return;
        }

        if (i >= SoundTable.soundTable.length)
        {
            return;
        }
        soundRecord = SoundTable.soundTable[i];

        if (soundRecord == null)
        {
            return;
        }

        // The record's volume, as last written by a volume setter, is what this play uses.
        vol = SoundTable.soundTable[i].volume;


        key = new Integer(i);
        so = soundObjectTable.get(key);
        resId = soundRecord.resourceId;

        if (IsMediaPlayer(i) == true)
        {
            // Starting a code 0 slot releases every other code 0 player first, so at most one such
            // BGM is held; code 2 BGM on the SoundPool is not affected. The loop reads up to
            // SOUND_INDEX_MAX, which SetSoundListParaDL keeps within the table's length.
            if (soundRecord.code == 0)
            {
                for (int j = 0; j < SoundTable.SOUND_INDEX_MAX; j++)
                {
                    if (j == i)
                        continue;

                    SoundTable.SoundRecord otherRecord = SoundTable.soundTable[j];
                    if (otherRecord != null && otherRecord.code == 0 && IsMediaPlayer(j) == true)
                    {
                        release(j);
                    }
                }
            }

            if (so == null)
            {
                so = new SoundObject(context,
                                           resId,
                                           true,
                                           soundRecord.resourceStr);
                soundObjectTable.put(key, so);
            }

            flag = false;
            // The record's flag is reduced to a boolean; for a SoundPool slot it selects the loop
            // count below.
            if (soundRecord.flag != 0)
            {
                flag = true;
            }

            so.play(flag, vol);
        } else
        {
            if (so != null)
            {
                // SoundPool
                flag = false;
                if (soundRecord.flag != 0)
                {
                    flag = true;
                }

                so.play(flag, vol);

                // -1 loops forever
                loops = 0;
                if (flag == true)
                {
                    loops = -1;
                }
                // Only the newest stream ID is kept, so a second play of the same slot replaces
                // the first ID, and later stop, pause or volume calls reach only the newest
                // stream; a failed play stores 0.
                so.SetSoundPoolStreamId(mSoundPool.play(
                        so.GetSoundPoolId(),
                        vol,
                        vol,
                        1,
                        loops,
                        1.0f));
            }
        }
    }

    /**
     * Frees the slot's SoundObject and drops it from the map; the record stays, and no SoundPool
     * unload is made here.
     */
    public synchronized void release(int i)
    {
        Integer           key;
        SoundObject so;


        if (i >= SoundTable.soundTable.length)
        {
            return;
        }

        key = new Integer(i);
        so = soundObjectTable.get(key);

        if (so != null)
        {
            so.release(); 
            soundObjectTable.remove(key);
        }
    }


    public synchronized void reset(Context c)
    {
        // The field is set first so allReset and any object created afterwards use the new
        // context.
        context = c;

        allReset(c);
    }

    public synchronized void resume(int i)
    {
        Integer           key;
        SoundTable.SoundRecord soundRecord;
        SoundObject so;


        if (i >= SoundTable.soundTable.length)
        {
            return;
        }

        soundRecord = SoundTable.soundTable[i];

        if (soundRecord == null)
        {
            return;
        }

        key = new Integer(i);
        so = soundObjectTable.get(key);

        if (IsMediaPlayer(i) == true)
        {
            if (so != null)
            {
                so.resume();
            }
        } else
        {
            // A SoundPool slot resumes both its SoundObject and the stream from its latest play.
            if (so != null)
            {
                so.resume();
                if (mSoundPool != null)
                {
                    mSoundPool.resume(so.GetSoundPoolStreamId());
                }
            }
        }
    }

    public synchronized void stop(int i)
    {
        Integer           key;
        SoundTable.SoundRecord soundRecord;
        SoundObject so;


        if (i >= SoundTable.soundTable.length)
        {
            return;
        }

        soundRecord = SoundTable.soundTable[i];

        if (soundRecord == null)
        {
            return;
        }

        key = new Integer(i);
        so = soundObjectTable.get(key);

        if (IsMediaPlayer(i) == true)
        {
            if (so != null)
            {
                so.stop();

                // Releasing after stop drops the player, so the next play of this slot builds a
                // new one from the record.
                release(i);
            }
        } else
        {
            // A SoundPool slot keeps its object and loaded sample, so it can play again without
            // reloading.
            if (so != null)
            {
                so.stop(); 
                if (mSoundPool != null)
                {
                    mSoundPool.stop(so.GetSoundPoolStreamId());
                }
            }
        }
    }

    /**
     * Gives the SoundObject's test result only for code 0 and 1 slots that have a player;
     * SoundPool slots, empty slots and slots without a player give false.
     */
    public synchronized boolean test(int i)
    {
        boolean          b = false;
        Integer           key;
        SoundTable.SoundRecord soundRecord;
        SoundObject so;


        if (i >= SoundTable.soundTable.length)
        {
            return false;
        }

        soundRecord = SoundTable.soundTable[i];

        if (soundRecord == null)
        {
            return false;
        }

        key = new Integer(i);
        so = soundObjectTable.get(key);

        if (IsMediaPlayer(i) == true)
        {
            if (so != null)
            {
                b = so.test();
            }
        } else
        {
            b = false;
        }

        return b;
    }
}
