/* Stand-in for MobTech SecVerify (com.mob.secverify / com.mob.MobSDK, not served by any registry here): written from this app's callers. */
package com.mob.secverify;

import android.view.View;

public interface CustomViewClickListener {

    void onClick(View view);
}
