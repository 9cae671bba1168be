/*
 * Wraps LocalBroadcastManager so broadcasts stay within this app's process. send posts an Intent
 * carrying only an action, optionally with a Bundle under the ARGS key; register attaches a
 * receiver filtered to one action, and unregister detaches it. Receivers read the optional bundle
 * with getBundleExtra(ARGS).
 */
package com.melroto.tikball.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastHelper {
   
    /**
     * Extra key for the optional Bundle; sender and receiver must use this same key.
     */
    public static final String ARGS = "ARGS";
    public static void send(Context mContext, String action){
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(action));
    }

    public static void send(Context mContext, String action, Bundle args){
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
        Intent intent = new Intent(action);
        // A null bundle sends the bare action with no ARGS extra.
        if(args!=null){
            intent.putExtra(ARGS, args);
        }
        manager.sendBroadcast(intent);
    }

    public static void register(Context mContext, String action, BroadcastReceiver receiver){
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                receiver,
                new IntentFilter(action)
                );
    }

    public static void unregister(Context mContext,BroadcastReceiver receiver){
        // A null context returns without doing anything.
        if(mContext == null) return;
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        lbm.unregisterReceiver(receiver);

    }
}
