package com.elverix.aajachat.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.ServerSetting;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.DataUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** What the process start leaves behind: the install's ids, sent with every request, and the DMP id. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void theDmpIdIsFetchedForTheStoredUtdidAndKept() throws Exception {
        AppHarness.waitFor("the DMP id", () -> !AppInfo.getDmpId().isEmpty());
        String kept = AppInfo.getDmpId();
        assertEquals(kept, AccountManager2.getInstance().getDmpId());
        // The server gives each utdid its own id: the start asked with the utdid AppInfo stored.
        assertEquals(kept, askDmpId(AppInfo.getUtdid()));
        assertNotEquals(kept, askDmpId(""));

        AccountManager2.getInstance().init();     // a later start reads the kept id
        assertEquals(kept, AccountManager2.getInstance().getDmpId());
    }

    private static String askDmpId(String utdid) throws Exception {
        BaseParams params = new BaseParams();
        params.put("utdid", DataUtils.encode(utdid));
        final String[] answer = new String[1];
        new BaseRequest.Builder().setMethod(1).setParams(params)
                .setUrl(ServerSetting.resolve("https://gw.appservice.example/gateway/v1/ucenter/getDmpId"))
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String data, int next, Map<String, Object> extras) {
                        answer[0] = data;
                    }

                    @Override
                    public void onFailure(int code, Exception e, Map<String, Object> extras) {
                        answer[0] = "failed: " + e;
                    }
                }).build().execute();
        AppHarness.waitFor("the DMP answer", () -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void everyRequestCarriesTheInstallsIdsAcrossStarts() {
        Map<String, String> first = new BaseParams().getSignedParams();
        AppInfo.init();       // the next start
        Map<String, String> later = new BaseParams().getSignedParams();

        assertFalse(AppInfo.getClientId().isEmpty());
        assertEquals(AppInfo.getClientId(), first.get("uuid"));
        assertEquals(first.get("uuid"), later.get("uuid"));
        assertEquals("1.5.3", first.get("appver"));
        assertEquals(AppInfo.getUtdid(), first.get("ds"));
        assertFalse(first.get("ds").isEmpty());
        assertEquals(AppInfo.getAndroidId(), first.get("android_id"));
    }
}
