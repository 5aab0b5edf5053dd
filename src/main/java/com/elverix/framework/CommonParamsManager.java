package com.elverix.framework;

/**
 * Holds the app's CommonParamsProvider, registered once at start-up and read by BaseParams.
 */
public class CommonParamsManager {

    private static final CommonParamsManager INSTANCE = new CommonParamsManager();

    private CommonParamsProvider provider;

    public static CommonParamsManager getInstance() {
        return INSTANCE;
    }

    public void register(Class<? extends CommonParamsProvider> providerClass) {
        try {
            provider = providerClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can not create " + providerClass, e);
        }
    }

    public CommonParamsProvider getCommonParamsProvider() {
        return provider;
    }
}
