/* Stand-in for MobTech SecVerify (com.mob.secverify / com.mob.MobSDK, not served by any registry here): written from this app's callers. */
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

/** The look of the authorization page, kept by name (e.g. "navTextId") as the Builder was given it. */
public class UiSettings {

    /**
     * In the SDK, these settings style its authorization page. In this stub they are only stored
     * by name and nothing reads them back, because SecVerify shows no page.
     */
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {

        private final Map<String, Object> values = new HashMap<>();

        private Builder set(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setImmersiveTheme(boolean v) {
            return set("immersiveTheme", v);
        }

        public Builder setImmersiveStatusTextColorBlack(boolean v) {
            return set("immersiveStatusTextColorBlack", v);
        }

        public Builder setNavColorId(int v) {
            return set("navColorId", v);
        }

        public Builder setNavTextId(String v) {
            return set("navTextId", v);
        }

        public Builder setNavTextSize(int v) {
            return set("navTextSize", v);
        }

        public Builder setNavCloseImgId(int v) {
            return set("navCloseImgId", v);
        }

        public Builder setLogoOffsetY(int v) {
            return set("logoOffsetY", v);
        }

        public Builder setLogoHeight(int v) {
            return set("logoHeight", v);
        }

        public Builder setLogoWidth(int v) {
            return set("logoWidth", v);
        }

        public Builder setLogoImgId(int v) {
            return set("logoImgId", v);
        }

        public Builder setNumberOffsetY(int v) {
            return set("numberOffsetY", v);
        }

        public Builder setLoginBtnImgId(int v) {
            return set("loginBtnImgId", v);
        }

        public Builder setLoginBtnWidth(int v) {
            return set("loginBtnWidth", v);
        }

        public Builder setLoginBtnHeight(int v) {
            return set("loginBtnHeight", v);
        }

        public Builder setLoginBtnTextId(String v) {
            return set("loginBtnTextId", v);
        }

        public Builder setLoginBtnTextSize(int v) {
            return set("loginBtnTextSize", v);
        }

        public Builder setLoginBtnOffsetY(int v) {
            return set("loginBtnOffsetY", v);
        }

        public Builder setLoginBtnTextColorId(int v) {
            return set("loginBtnTextColorId", v);
        }

        public Builder setSwitchAccText(String v) {
            return set("switchAccText", v);
        }

        public Builder setSwitchAccColorId(int v) {
            return set("switchAccColorId", v);
        }

        public Builder setSwitchAccTextSize(int v) {
            return set("switchAccTextSize", v);
        }

        public Builder setSwitchAccOffsetBottomY(int v) {
            return set("switchAccOffsetBottomY", v);
        }

        public Builder setSloganHidden(boolean v) {
            return set("sloganHidden", v);
        }

        public Builder setCheckboxDefaultState(boolean v) {
            return set("checkboxDefaultState", v);
        }

        public Builder setAgreementColorId(int v) {
            return set("agreementColorId", v);
        }

        public Builder setCheckboxImgId(int v) {
            return set("checkboxImgId", v);
        }

        public Builder setAgreementOffsetY(int v) {
            return set("agreementOffsetY", v);
        }

        public Builder setAgreementCmccText(String v) {
            return set("agreementCmccText", v);
        }

        public Builder setAgreementCuccText(String v) {
            return set("agreementCuccText", v);
        }

        public Builder setAgreementCtccText(String v) {
            return set("agreementCtccText", v);
        }

        public Builder setCusAgreementNameId1(String v) {
            return set("cusAgreementNameId1", v);
        }

        public Builder setCusAgreementUrl1(String v) {
            return set("cusAgreementUrl1", v);
        }

        public Builder setCusAgreementNameId2(String v) {
            return set("cusAgreementNameId2", v);
        }

        public Builder setCusAgreementUrl2(String v) {
            return set("cusAgreementUrl2", v);
        }

        public Builder setCusAgreementNameId3(String v) {
            return set("cusAgreementNameId3", v);
        }

        public Builder setCusAgreementUrl3(String v) {
            return set("cusAgreementUrl3", v);
        }

        public Builder setAgreementOffsetX(int v) {
            return set("agreementOffsetX", v);
        }

        public Builder setAgreementOffsetRightX(int v) {
            return set("agreementOffsetRightX", v);
        }

        public UiSettings build() {
            return new UiSettings(new HashMap<>(values));
        }
    }
}
