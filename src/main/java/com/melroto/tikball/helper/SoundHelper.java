/*
 * Plays short game sounds from one SoundPool that allows at most four streams at once. The
 * constructor loads 13 raw clips and maps each string key to the sample id that load returned.
 * playSound looks up the key and plays it at the music stream's current relative volume. It
 * remembers only the most recent stream, for stop. destory releases the pool.
 */
package com.melroto.tikball.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.melroto.tikball.R;

import java.util.HashMap;

/*
 * SoundPool provides a simpler API for playing short lower latency sounds such as those required for games.
 * 最多4个声音同时播放
 * */
public class SoundHelper {

    /**
     * Created with room for 4 streams, on the music stream type.
     */
    SoundPool sp;//声明一个SoundPool
    /**
     * Maps each key constant to the sample id returned by load. A key that is not here makes
     * playSound fail when its null id is unboxed.
     */
    HashMap<String, Integer> hm;//声明一个HashMap来存放声音文件
    /**
     * Overwritten by each playSound call, so it only ever holds the latest stream.
     */
    int currStreamId;
    private Context mContext;
    public static final String FA_REDBAG = "fahongbao";
    public static final String KAI_REDBAG = "kaihongbao";
    public static final String ZHADAN = "zhadan";
    public static final String JINBIDROP = "jinbidiaoluo";
    public static final String REDBAG_ZHADAN = "redbag_zhadan";
    public static final String REDBAG_DIUJIDAN = "redbag_diujidan";
    public static final String REDBAG_CARDOUT = "redbag_cardout";
    public static final String WOCAO = "wocao";
    public static final String CARD = "card";
    public static final String GOAL = "goal";

    /**
     * Three more keys, used to index hm directly by position.
     */
    public static final String[] MS = {"ms_hi", "ms_nihao", "ms_welcome"};

    public SoundHelper(Context context) {
        mContext = context;
        // Loading runs while the object is being constructed, and SoundPool decodes in the
        // background, so a sound played right after construction may not be heard yet.
        initSoundPool();
    }


    private void initSoundPool() {

        //第一个参数代表可容纳的音频流的最大数量，第二个是声音类型，第三个是声音品质 (未使用，固定写为0)
        sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        hm = new HashMap<String, Integer>();
        //把音频添加到hashMap中，然后返回一个id值，方便播放
        hm.put(FA_REDBAG, sp.load(mContext, R.raw.fahongbao, 1));
        hm.put(KAI_REDBAG, sp.load(mContext, R.raw.kaihongbao, 1));
        hm.put(ZHADAN, sp.load(mContext, R.raw.zhadan, 1));

        hm.put(JINBIDROP, sp.load(mContext, R.raw.jinbidiaoluo, 1));

        hm.put(CARD, sp.load(mContext, R.raw.match_card, 1));
        hm.put(GOAL, sp.load(mContext, R.raw.match_goal, 1));
        hm.put(WOCAO, sp.load(mContext, R.raw.wocao, 1));
        hm.put(REDBAG_ZHADAN, sp.load(mContext, R.raw.special_bomb, 1));
        hm.put(REDBAG_DIUJIDAN, sp.load(mContext, R.raw.diujidan, 1));
        hm.put(REDBAG_CARDOUT, sp.load(mContext, R.raw.cardout, 1));

        hm.put(MS[0], sp.load(mContext, R.raw.ms_hi, 1));
        hm.put(MS[1], sp.load(mContext, R.raw.ms_nihao, 1));
        hm.put(MS[2], sp.load(mContext, R.raw.ms_welcome, 1));
    }

    public void playSound(String type, int loop) {
        if (hm == null) return;
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float audioMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float audioCurrentValue = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume is the current music level divided by its maximum and is used for both
        // channels. For example, a level of 6 out of 15 gives 0.4.
        float v = audioCurrentValue / audioMax;
        //第一个参数是指定播放哪个声音，第二个是左声道，第三个是右声道，第四个是优先级(数值越大，优先级越高),第
        //五个是循环的次数(-1:永远循环播放,0:播放一次不循环,1:播放两次,以此类推)第六个参数播放的速度(1.0播放比率,0.5half速,2.0double速)
        currStreamId = sp.play(hm.get(type), v, v, 1, loop, 1.0f);
    }

    public void stop() {
        if (sp != null) {
            // Stops only the most recently started stream; earlier ones keep playing.
            sp.stop(currStreamId);
        }
    }

    /**
     * Releases the pool. Afterwards playSound returns early and stop() does nothing.
     */
    public void destory() {
        if (sp != null) {
            sp.release();
        }
        sp = null;
        hm = null;
    }
}
