/*
 * Builds the map of device and app identifiers that AajaChatApplication registers with
 * CommonParamsManager as shared request parameters. Each call creates a new map and reads current
 * values, so the network type reflects the connection at call time.
 */
package com.elverix.aajachat.base;

import android.os.Build;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.framework.CommonParamsProvider;

import java.util.HashMap;
import java.util.Map;

public class CommonParams implements CommonParamsProvider {

    @Override
    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        // The install's client id, made once by AppInfo.init.
        params.put("uuid", AppInfo.getClientId());
        params.put("appver", AppInfo.getAppVersion());
        params.put("appid", AppInfo.getAppId());
        // Needs AajaChatApplication to have stored its context, which it does in onCreate before
        // registering this class.
        params.put("network_type", String.valueOf(com.elverix.framework.utils.network.NetworkUtils.getNetworkType(AajaChatApplication.getAppContext())));
        params.put("osver", String.valueOf(android.os.Build.VERSION.SDK_INT));
        params.put("gid",AppInfo.getGaid());
        params.put("android_id",AppInfo.getAndroidId());
        params.put("ds",AppInfo.getUtdid());
        // Screen size written as width x height, for example "1080x1920".
        params.put("ss",DisplayUtils.getScreenWidth()+"x"+ DisplayUtils.getScreenHeight());
        params.put("mi", Build.MODEL);
        return params;
    }
}
