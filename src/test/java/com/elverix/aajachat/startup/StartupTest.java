package com.elverix.aajachat.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.utils.DataUtils;

import org.junit.Test;

import java.util.Map;

/** What the process start leaves behind: the install's ids, sent with every request, and the DMP id. */
public class StartupTest extends AppHarness {

    @Test
    public void theDmpIdIsFetchedForTheStoredUtdidAndKept() throws Exception {
        waitFor("the DMP id", () -> !AppInfo.getDmpId().isEmpty());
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
        return post("/gateway/v1/ucenter/getDmpId", params);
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
