/*
 * Sets up the whole process: once the app is created it stores the application context in static
 * fields, starts activity tracking, and registers the common request parameters and the login
 * services. It then initializes the app components, the user manager and Umeng analytics. Other
 * classes read the context through the static getters, so those return null until onCreate has
 * run. MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package com.elverix.aajachat.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.elverix.aajachat.business.login.verify.LoginRegistryCallback;
import com.elverix.aajachat.business.login.verify.LoginScreenNavigator;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.startup.AppInitializer;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.framework.CommonParamsManager;
import com.elverix.framework.login.contract.LoginNavigator;
import com.elverix.framework.registry.ServiceRegistry;
import com.elverix.framework.registry.api.RegistryCallback;

public class AajaChatApplication extends Application {

    private static Context appContext;
    private static Application application;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files first, so classes outside the main dex are available when
        // onCreate runs the SDK setup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
    }

    @Override
    public void onTerminate() {
        // After this, getAppContext returns null, while getApplication still returns this
        // instance.
        appContext = null;
        super.onTerminate();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getApplication() {
        return application;
    }

    private void initSdks() {
        // Must be set before ActivityTracker.registerLifecycleCallbacks, which casts
        // getAppContext() to Application and would fail on null.
        appContext = getApplicationContext();
        application = this;
        ActivityTracker.registerLifecycleCallbacks();
        CommonParamsManager.getInstance().register(CommonParams.class);
        // The framework login screens take their sign-in service and navigator from the registry.
        ServiceRegistry.getInstance().register(RegistryCallback.class, new LoginRegistryCallback());
        ServiceRegistry.getInstance().register(LoginNavigator.class, new LoginScreenNavigator());
        AppInitializer.initApplication();
        UserManager.getInstance().init();
        // Analytics logging follows the app's debugLog flag, and reports are encrypted.
        UMConfigure.setLogEnabled(AppInfo.debugLog);
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.init(this, MobclickAgent.EScenarioType.E_UM_NORMAL.toValue(),"");
    }
}
