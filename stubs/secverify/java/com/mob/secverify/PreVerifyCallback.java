/* Stand-in for MobTech SecVerify (com.mob.secverify / com.mob.MobSDK, not served by any registry here): written from this app's callers. */
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public interface PreVerifyCallback {

    void onComplete(Void data);

    void onFailure(VerifyException e);
}
