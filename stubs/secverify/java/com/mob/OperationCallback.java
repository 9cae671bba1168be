/* Stand-in for MobTech SecVerify (com.mob.secverify / com.mob.MobSDK, not served by any registry here): written from this app's callers. */
package com.mob;

public abstract class OperationCallback<T> {

    public abstract void onComplete(T data);

    public void onFailure(Throwable t) {
    }
}
