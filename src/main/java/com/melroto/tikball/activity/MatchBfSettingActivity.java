/*
 * Screen where the user edits match-score alert and list options; it shows the current settings
 * and saves each change to local preferences at once. initData loads a MatchBfSetting from the
 * preference key SP_MATCH_SETTING as JSON, or creates a new default when the key is missing or
 * empty. It then copies the goal and red-card sound, vibration and show flags onto six clickable
 * rows as their selected state, and four list options onto switches. Each row click or switch
 * toggle updates that one object and writes the whole object back as JSON, so nothing is saved on
 * exit. Turning a sound or vibration row on also plays a one-off preview.
 */
package com.melroto.tikball.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPStaticUtils;
import com.melroto.tikball.R;
import com.melroto.tikball.base.BaseActivity;
import com.melroto.tikball.bean.MatchBfSetting;
import com.melroto.tikball.helper.SoundHelper;
import com.melroto.tikball.helper.ZhendongHelper;
import com.melroto.tikball.utils.StatusBarUtil;

public class MatchBfSettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llJqSound;
    private LinearLayout llJqZhendong;
    private LinearLayout llJqShow;
    private LinearLayout llRedSound;
    private LinearLayout llRedZhendong;
    private LinearLayout llRedShow;
    private Switch swOnlyCol;
    private Switch swTopCol;
    private Switch swYellowShow;
    private Switch swLspm;

    /**
     * Single in-memory copy of all settings; every handler changes it first and then saves the
     * whole object through updateMatchBfSetting.
     */
    private MatchBfSetting mMatchBfSetting;
    private SoundHelper mSoundHelper;
    private ZhendongHelper mZhendongHelper;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_match_bf_setting;
    }

    @Override
    protected boolean setGoBackEnable() {
        return true;
    }

    @Override
    protected int setTitleTextId() {
        return R.string.bfsetting;
    }

    @Override
    protected void initView() {
        llJqSound = findViewById(R.id.llJqSound);
        llJqZhendong = findViewById(R.id.llJqZhendong);
        llJqShow = findViewById(R.id.llJqShow);
        llRedSound = findViewById(R.id.llRedSound);
        llRedZhendong = findViewById(R.id.llRedZhendong);
        llRedShow = findViewById(R.id.llRedShow);
        swOnlyCol = findViewById(R.id.swOnlyCol);
        swTopCol = findViewById(R.id.swTopCol);
        swYellowShow = findViewById(R.id.swYellowShow);
        swLspm = findViewById(R.id.swLspm);

        llJqSound.setOnClickListener(this);
        llJqZhendong.setOnClickListener(this);
        llJqShow.setOnClickListener(this);
        llRedSound.setOnClickListener(this);
        llRedZhendong.setOnClickListener(this);
        llRedShow.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        StatusBarUtil.setFullScreenAndStatueBar(this, Color.TRANSPARENT);
        // 读取设置
        if (SPStaticUtils.contains("SP_MATCH_SETTING")) {
            String setting = SPStaticUtils.getString("SP_MATCH_SETTING", "");
            // A key that exists but holds an empty value falls back to a new default object, the
            // same as when the key is absent.
            if (!TextUtils.isEmpty(setting)) {
                mMatchBfSetting = JSON.parseObject(setting, MatchBfSetting.class);
            } else {
                mMatchBfSetting = new MatchBfSetting();
            }
        } else {
            mMatchBfSetting = new MatchBfSetting();
        }
        // Each row's selected state mirrors one goal or red-card flag; onClick later reads that
        // state back as the new value, so the two must start in sync here.
        llJqSound.setSelected(mMatchBfSetting.getJinqiuSet().isSound());
        llJqZhendong.setSelected(mMatchBfSetting.getJinqiuSet().isZhendong());
        llJqShow.setSelected(mMatchBfSetting.getJinqiuSet().isShow());
        llRedSound.setSelected(mMatchBfSetting.getRedSed().isSound());
        llRedZhendong.setSelected(mMatchBfSetting.getRedSed().isZhendong());
        llRedShow.setSelected(mMatchBfSetting.getRedSed().isShow());
        swOnlyCol.setChecked(mMatchBfSetting.isOnlyColSet());
        swTopCol.setChecked(mMatchBfSetting.isUpColSet());
        swYellowShow.setChecked(mMatchBfSetting.isYellowSet());
        swLspm.setChecked(mMatchBfSetting.isLspm());

        // Listeners are attached only after the setChecked calls above, so restoring the saved
        // state does not fire onCheckedChanged and rewrite the preferences every time the screen
        // opens.
        swOnlyCol.setOnCheckedChangeListener(mOnCheckedChangeListener);
        swTopCol.setOnCheckedChangeListener(mOnCheckedChangeListener);
        swYellowShow.setOnCheckedChangeListener(mOnCheckedChangeListener);
        swLspm.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // onClick uses these helpers to play a preview when a sound or vibration row is turned on.
        mSoundHelper = new SoundHelper(mContext);
        mZhendongHelper = new ZhendongHelper(mContext);
    }

    /**
     * Shared by all four switches: it picks the flag by the view id, sets it to the new checked
     * value, then saves. An id not listed changes nothing in the object but still triggers a save.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.swOnlyCol:
                    // 只显示收藏赛事
                    mMatchBfSetting.setOnlyColSet(isChecked);
                    break;
                case R.id.swTopCol:
                    // 收藏赛事始终置顶
                    mMatchBfSetting.setUpColSet(isChecked);
                    break;
                case R.id.swYellowShow:
                    // 列表显示黄牌状态
                    mMatchBfSetting.setYellowSet(isChecked);
                    break;
                case R.id.swLspm:
                    mMatchBfSetting.setLspm(isChecked);
                    break;
            }
            updateMatchBfSetting();
        }
    };

    /**
     * Serialises the whole settings object to JSON under the same key that initData reads, so the
     * next visit restores it; runs after every single change.
     */
    private void updateMatchBfSetting() {
        SPStaticUtils.put("SP_MATCH_SETTING", JSON.toJSONString(mMatchBfSetting));
    }

    @Override
    protected void onDestroy() {
        // Releases the sound helper before the base class tears down the activity.
        mSoundHelper.destory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each row flips its own selected state, then copies that state into the goal group
        // (getJinqiuSet) or the red-card group (getRedSed). For example, a selected llJqSound
        // becomes unselected, sound is set to false and nothing plays; a second tap sets it to
        // true and plays the goal sound once as a preview.
        switch (v.getId()) {
            case R.id.llJqSound:
                llJqSound.setSelected(!llJqSound.isSelected());
                mMatchBfSetting.getJinqiuSet().setSound(llJqSound.isSelected());
                if (llJqSound.isSelected()) {
                    mSoundHelper.playSound("goal", 0);
                }
                break;
            case R.id.llJqZhendong:
                llJqZhendong.setSelected(!llJqZhendong.isSelected());
                mMatchBfSetting.getJinqiuSet().setZhendong(llJqZhendong.isSelected());
                if (llJqZhendong.isSelected()) {
                    mZhendongHelper.playOne();
                }
                break;
            // Show rows have no preview; they only change the stored flag.
            case R.id.llJqShow:
                llJqShow.setSelected(!llJqShow.isSelected());
                mMatchBfSetting.getJinqiuSet().setShow(llJqShow.isSelected());
                break;
            case R.id.llRedSound:
                llRedSound.setSelected(!llRedSound.isSelected());
                mMatchBfSetting.getRedSed().setSound(llRedSound.isSelected());
                if (llRedSound.isSelected()) {
                    mSoundHelper.playSound("card", 0);
                }
                break;
            case R.id.llRedZhendong:
                llRedZhendong.setSelected(!llRedZhendong.isSelected());
                mMatchBfSetting.getRedSed().setZhendong(llRedZhendong.isSelected());
                if (llRedZhendong.isSelected()) {
                    mZhendongHelper.playOne();
                }
                break;
            case R.id.llRedShow:
                llRedShow.setSelected(!llRedShow.isSelected());
                mMatchBfSetting.getRedSed().setShow(llRedShow.isSelected());
                break;
        }
        // Saves after every click, including ids that no case above handles.
        updateMatchBfSetting();
    }

}
