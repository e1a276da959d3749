/*
 * Tests check that game script calls reach the backend stub as request lines with the right
 * fields, and that app start, login and app-state events send their reports. Each line has the
 * form "[backend] <path> k=v ... | base: n"; fields parses one line into a map, find looks once
 * for a line matching a path and key pairs, and request polls find until a match appears. Most
 * tests start through start(), which resets the shared stub, and tests that check something was
 * never sent use find, because request would fail.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.fensatec.FNContext;
import com.fensatec.libfirebase.CodeActivity;
import com.fensatec.util.KvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import backend.GameServerStub;

@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowDeviceDrm.class)
public class BackendReportsTest {
    /**
     * One role is used for every role report; its uid Hero comes back as cp_uid and its level 12
     * in the pay check.
     */
    private static final String ROLE = "{\"zoneId\":3,\"roleId\":\"r100\",\"level\":12,\"isGs\":false,\"name\":\"S3\",\"uid\":\"Hero\",\"avatar\":\"2\"}";

    /** A device that logged in on an earlier start: its store already holds the zt device id. */
    public static class ReturningDevice extends TestBaseApplication {
        static final String ZT_DEVICE_ID = "zt-returning-device";

        @Override
        public void onCreate() {
            // The id is stored before super.onCreate, so the store already holds it when the app's
            // own start work runs.
            KvStore.put("ztDeviceId", ZT_DEVICE_ID);
            super.onCreate();
        }
    }

    private GameHost host;

    private GameHost start() {
        GameServerStub.reset();
        // The host is kept in the field as well as returned, so tests can call start() and then
        // use host.
        return host = new GameHost(false).start();
    }

    /** The fields of a backend request line: "[backend] <path> k=v k=v | base: n". */
    private static Map<String, String> fields(String line) {
        Map<String, String> m = new HashMap<>();
        // Everything from the last " | base:" on is cut off before splitting on spaces, so w[0] is
        // "[backend]" and w[1] the path; "[backend] /x a=1 b=2 | base: 0" gives path /x, a 1, b 2.
        String[] w = line.substring(0, line.lastIndexOf(" | base:")).split(" ");
        m.put("path", w[1]);
        for (int i = 2; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            // Only words with a key before "=" are kept, so a value with spaces keeps its first
            // word, and a word that starts with "=" is skipped.
            if (eq > 0) m.put(w[i].substring(0, eq), w[i].substring(eq + 1)); // else the rest of a value with spaces
        }
        return m;
    }

    /** Waits up to 10 s for a request to this path (after the prefix) holding all these key, value pairs. */
    private static Map<String, String> request(String path, String... pairs) throws InterruptedException {
        // 100 tries, 100 ms apart, make the 10 s limit; polling is needed because a request may be
        // recorded after the call's settle has returned.
        for (int wait = 0; wait < 100; wait++) {
            Map<String, String> found = find(path, pairs);
            if (found != null) return found;
            Thread.sleep(100);
        }
        fail("no request " + path + " " + String.join(",", pairs) + " in " + GameServerStub.requests);
        // fail throws, so this return is never reached.
        return null;
    }

    private static Map<String, String> find(String path, String... pairs) {
        synchronized (GameServerStub.requests) {
            next:
            for (String line : GameServerStub.requests) {
                Map<String, String> f = fields(line);
                // The stored path holds GameServerStub.PREFIX, so callers pass only the part after
                // it.
                if (!f.get("path").equals(GameServerStub.PREFIX + path)) continue;
                for (int i = 0; i < pairs.length; i += 2) {
                    // A missing key gives null, which never equals the expected text, so the line
                    // is skipped; continue next moves on to the next line.
                    if (!pairs[i + 1].equals(f.get(pairs[i]))) continue next;
                }
                return f;
            }
        }
        return null;
    }

    @Test
    public void appStartQueriesTheAccountAndItsReplyLands() throws Exception {
        start();
        assertFalse(request("/box/app/account").get("guid").isEmpty());
        // the reply's new device flag, and its device id sent with the login
        request("/box/stats_sdk_new", "evt", "t_login_step", "step", "0", "new_device", "1");
        host.call("GuestLogin", "{}");
        String deviceId = request("/box/app/login", "login_type", "1").get("fn_deviceid");
        assertTrue(deviceId, deviceId.startsWith("fnd"));
        // the login's zt device id is kept for the device sync of the next start
        assertEquals(deviceId, KvStore.getString("ztDeviceId"));
    }

    @Test
    @Config(application = ReturningDevice.class)
    public void returningDeviceSyncsItsAdvertisingIdAtStart() throws Exception {
        // No start() here, because the ReturningDevice application must already be running; the
        // sync must carry the stored id.
        new GameHost(false).start();
        Map<String, String> sync = request("/box/app/device/sync", "zt_deviceid", ReturningDevice.ZT_DEVICE_ID);
        assertFalse(sync.get("gpsAdid").isEmpty());
    }

    @Test
    public void roleReportsReachTheStatsWithTheRole() throws Exception {
        start();
        host.call("LoginReport", ROLE);
        request("/box/stats_sdk_new", "evt", "t_login", "cp_uid", "Hero", "zone_id", "3", "role_id", "r100");
        // The pay check gets the role's level 12.
        request("/box/../pay/info/check", "level", "12");
        host.call("CreateRoleReport", ROLE);
        request("/box/stats/report/game_activity", "activity_id", "create_role", "activity_action", "create_role");
        host.call("SelectServerReport", ROLE);
        request("/box/stats/report/game_activity", "activity_id", "selServer", "activity_action", "login");
    }

    @Test
    public void gameReportsReachTheirPaths() throws Exception {
        start();
        host.call("EventReport", "{\"step\":5}");
        request("/box/stats_sdk_new", "evt", "t_login_step", "step", "5");
        host.call("FinishGuideReport", "{}");
        request("/box/stats/report/game_activity", "activity_id", "guide_finish");
        host.call("LevelUpReport", "{\"level\":13}");
        request("/box/stats_sdk_new", "evt", "t_levelup", "level", "13");
        host.call("ResourceChangeReport", "{\"Scene\":\"shop\",\"ProductType\":\"coin\",\"ProductId\":\"gold\",\"ChangeType\":\"add\","
                + "\"BeforeNum\":10,\"ChangeNum\":5,\"AfterNum\":15,\"Reason\":\"buy\",\"ProductFeature\":\"pf\",\"EventType\":\"et\"}");
        // Each capitalised game key maps to its snake-case field; ChangeNum becomes product_cnt,
        // and its before and after counts get their own keys.
        request("/box/stats/report/goods_flow", "scene", "shop", "product_type", "coin", "product_id", "gold", "change_type", "add",
                "product_cnt_before", "10", "product_cnt", "5", "product_cnt_after", "15", "reason", "buy",
                "product_feature", "pf", "event_type", "et");
        host.call("ActivityReport", "{\"Scene\":\"arena\",\"ActivityId\":\"a7\",\"Action\":\"join\",\"Progress\":\"3\"}");
        request("/box/stats/report/game_activity", "scene", "arena", "activity_id", "a7", "activity_action", "join", "progress", "3");
    }

    @Test
    public void pushCallsReachThePushPaths() throws Exception {
        start();
        host.call("InstantPush", "{\"title\":\"Hi\",\"content\":\"there\"}");
        request("/box/app/push/instant", "title", "Hi", "content", "there");
        host.call("DelayPush", "{\"templateId\":\"t1\",\"params\":\"{\\\"n\\\":3}\",\"Index\":2,\"delay\":3600,\"transParams\":\"tp\",\"image\":\"a.png\"}");
        // The params text is sent as the JSON it holds, and Index goes out as extra.
        request("/box/app/push/delay", "optype", "add", "template_id", "t1", "params", "{\"n\":3}", "extra", "2", "delay", "3600",
                "trans_params", "tp", "image", "a.png");
        host.call("UpdateDelayPush", "{\"templateId\":\"t1\",\"Index\":2,\"delay\":60}");
        // a blank params is sent as an empty object
        request("/box/app/push/delay", "optype", "update", "template_id", "t1", "params", "{}", "delay", "60");
        host.call("DeleteDelayPush", "{\"templateId\":\"t1\",\"Index\":2}");
        request("/box/app/push/delay", "optype", "del", "template_id", "t1", "extra", "2");
        host.call("BindPush", "{\"uid\":\"u1\",\"name\":\"nick\",\"language\":\"en\"}");
        // Besides the three renamed keys uid, name and language, the bind carries a push token
        // that must not be empty.
        assertFalse(request("/box/app/push/bind", "pushUid", "u1", "nick", "nick", "lang", "en").get("push_token").isEmpty());
    }

    @Test
    public void onVibratorVibratesForTheGivenTime() {
        start();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        host.call("OnVibrator", "{\"time\":200,\"level\":100}");
        // The level of 100 is not checked; only the duration is.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // no time given: the shortest buzz
        host.call("OnVibrator", "{}");
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void gameTimeIsReportedAfterALoginAndTheAppStateIsHeard() throws Exception {
        start();
        // A null json makes host.java call the method that takes no arguments.
        host.java("listenAppState", null);
        long beforeLogin = System.currentTimeMillis();
        host.call("GuestLogin", "{}");
        Thread.sleep(3000); // played time, on the clock the report reads
        // waitFor moves the looper's clock 180 s so the online report comes due, but that clock is
        // not the one online_time reads.
        host.waitFor(180);
        long end = System.currentTimeMillis();
        int played = Integer.parseInt(request("/box/stats_sdk_new", "evt", "t_online", "login_type", "1").get("online_time"));
        // online_time must come from real time: with 5 s of wall clock since login it must be 3 to
        // 5, never 180 or more.
        assertTrue(played + " s", played >= 3 && played <= (end - beforeLogin) / 1000);
        host.background(true);
        assertEquals("{\"isEnterBackground\":true}", host.last("onBackgroundCallBack"));
        host.background(false);
        assertEquals("{\"isEnterBackground\":false}", host.last("onBackgroundCallBack"));
    }

    @Test
    public void handingOverToAnotherScreenIsNoTripToTheBackground() throws Exception {
        start();
        host.java("listenAppState", null);
        // the SDK's worker is still busy when the other screen starts and the game's stops
        CountDownLatch busy = new CountDownLatch(1);
        // The latch keeps the SDK's worker busy, so the other screen's start and the game's stop
        // both happen while the worker is blocked.
        FNContext.getInstance().getWorkerHandler().post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Robolectric.buildActivity(CodeActivity.class).setup();
        host.background(true);
        busy.countDown();
        host.settle(1500);
        // With another of the app's screens in front, no background answer may come once the
        // worker runs.
        assertNull(host.last("onBackgroundCallBack"));
    }

    @Test
    public void refusedLoginStartsNoGameTime() throws Exception {
        start();
        GameServerStub.refuseLogin = true;
        host.call("GuestLogin", "{}");
        request("/box/stats/report/game_activity", "activity_id", "login", "activity_action", "fail");
        host.waitFor(180);
        // After a refused login, even 180 s on the looper's clock must bring no online report.
        assertNull(find("/box/stats_sdk_new", "evt", "t_online"));
    }
}
