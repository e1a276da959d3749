package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.GameServerStub;

@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowDeviceDrm.class)
public class StartTest {
    @Test
    public void appStartsAndAnswersDeviceDataThroughTheBridge() throws Exception {
        GameServerStub.reset();
        GameHost host = new GameHost(false).start();
        host.call("InitDeviceData", "{}");
        JSONObject data = new JSONObject(host.last("onInitDeviceDataCallBack"));
        assertEquals("android", data.getString("platform"));
        // GameHost.start sets totalMem to 4L << 30 bytes, which is 4096 MiB, so the answer must
        // read 4096M.
        assertEquals("4096M", data.getString("memory"));
        assertEquals(Build.BRAND, data.getString("brand"));
        assertEquals(Build.MODEL, data.getString("model"));
        assertEquals("Android " + Build.VERSION.RELEASE, data.getString("os"));
        assertTrue(GameServerStub.requests.stream().anyMatch(r -> r.contains("/app/account")));
    }

    @Test
    public void unknownScriptFunctionIsDropped() {
        GameHost host = new GameHost(false).start();
        int before = host.answers.size();
        host.call("NoSuchFunction", "{}");
        assertEquals(before, host.answers.size());
    }
}
