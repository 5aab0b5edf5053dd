/*
 * Holds the point balance behind static read, write and adjust helpers. addPoints and deductPoints
 * read the stored value, change it and write it back through setPoints, so every change reaches
 * listeners.
 */
package com.elverix.aajachat.common.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Points are kept in shared preferences under "aaja_value" and default to 0. Every write sends the
 * local broadcast "com.elverix.aajachat.aaja_change".
 */
class AajaPointsStore {

    static int getPoints() {
        return PrefsUtil.getInt(AajaChatApplication.getAppContext(), "aaja_value", 0);
    }

    static void setPoints(int points) {
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "aaja_value", points);
        broadcastPointsChange();
    }

    /**
     * No lower bound is applied. Deducting 5 from a balance of 2 stores -3.
     */
    static void deductPoints(int points){
        setPoints(getPoints() - points);
    }

    static void addPoints(int points){
        setPoints(getPoints() + points);
    }

    private static void broadcastPointsChange() {
        Intent intent = new Intent("com.elverix.aajachat.aaja_change");
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).sendBroadcast(intent);
    }

}
