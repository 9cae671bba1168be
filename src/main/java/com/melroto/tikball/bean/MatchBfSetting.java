/*
 * Holds one mutable group of settings: two MulSet groups, each with sound, zhendong and show flags
 * that start false, plus four standalone booleans. The standalone defaults are onlyColSet false,
 * upColSet true, yellowSet false and lspm true. Nothing validates or links these values, and each
 * setter simply replaces its field.
 */
package com.melroto.tikball.bean;

public class MatchBfSetting {
    /**
     * The getters return the live MulSet, so flipping a flag on it changes this setting directly.
     * Passing null to a setter replaces the default instance, and the matching getter then returns
     * null.
     */
    private MulSet jinqiuSet = new MulSet();
    private MulSet redSed = new MulSet();
    private boolean onlyColSet = false;
    private boolean upColSet = true;
    private boolean yellowSet = false;
    private boolean lspm = true;

    public MulSet getJinqiuSet() {
        return jinqiuSet;
    }

    public void setJinqiuSet(MulSet jinqiuSet) {
        this.jinqiuSet = jinqiuSet;
    }

    public MulSet getRedSed() {
        return redSed;
    }

    public void setRedSed(MulSet redSed) {
        this.redSed = redSed;
    }

    public boolean isOnlyColSet() {
        return onlyColSet;
    }

    public void setOnlyColSet(boolean onlyColSet) {
        this.onlyColSet = onlyColSet;
    }

    public boolean isUpColSet() {
        return upColSet;
    }

    public void setUpColSet(boolean upColSet) {
        this.upColSet = upColSet;
    }

    public boolean isYellowSet() {
        return yellowSet;
    }

    public void setYellowSet(boolean yellowSet) {
        this.yellowSet = yellowSet;
    }

    public boolean isLspm() {
        return lspm;
    }

    public void setLspm(boolean lspm) {
        this.lspm = lspm;
    }

    public static class MulSet{
        /**
         * These package-private fields can also be written directly by code in the same package,
         * bypassing the setters. zhendong has no initializer but still defaults to false.
         */
        boolean sound = false;
        boolean zhendong;
        boolean show = false;

        public boolean isSound() {
            return sound;
        }

        public void setSound(boolean sound) {
            this.sound = sound;
        }

        public boolean isZhendong() {
            return zhendong;
        }

        public void setZhendong(boolean zhendong) {
            this.zhendong = zhendong;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }


    }
}
