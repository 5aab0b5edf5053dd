/*
 * Reads the ad app id and ad unit id from the file admod.txt through FileContentReader, then
 * initializes MobileAds and sets initialized, but only when both ids are non-empty. init must run
 * before adUnitId or initialized are read.
 */
package com.elverix.aajachat.common.ads;

import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.uc.videomaker.base.file.FileContentReader;
import com.elverix.aajachat.base.AajaChatApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Desc: 广告初始化
 */

public class AdsInitializer {
    public static String adUnitId;
    private static String appId;
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init() {
        loadConfig();
        initAds();
    }

    private static void loadConfig() {
        for (String line : FileContentReader.readLines(AajaChatApplication.getAppContext(), "admod.txt")) {
            if (line.contains("admod_app_id")) {
                // Keeps the text after the first '=', so a line admod_app_id=X yields X; a later
                // matching line overwrites an earlier one.
                appId = line.split("=")[1];
            }
            if (line.contains("admod_ad_unit_id")) {
                adUnitId = line.split("=")[1];
            }
        }
    }

    private static void initAds() {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adUnitId)) {
            MobileAds.initialize(AajaChatApplication.getAppContext(), appId);
            // initialized stays false when either id is empty.
            initialized.set(true);
        }
    }

}
