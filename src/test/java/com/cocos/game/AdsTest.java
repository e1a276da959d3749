/*
 * Tests drive the SDK's ad and Adjust calls through GameHost script calls, then check three
 * records: the onAdShowCallBack answers the host collected, the ad revenues and events held in
 * Adjust's static lists, and the request lines the shared GameServerStub kept. Each ad check first
 * marks the answer count, then reads only answers given after that mark, so answers from start or
 * earlier calls don't count. FreshAppRunner gives each test fresh SDK singletons but keeps the one
 * backend stub, which is why setUp resets it.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.lib.JsbBridge;
import com.fensatec.util.KvStore;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import backend.GameServerStub;

/** ShowAd (AppLovin MAX), and Adjust: AdjustReport, InitAdjustId, the lifecycle and game events. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowDeviceDrm.class)
public class AdsTest {
    /**
     * adType 0 is the rewarded ad and 1 the interstitial, as the later checks on ad_type,
     * video_sence and the unit names show; sceneId comes back as scene_id in the requests.
     */
    private static final String REWARDED = "{\"adType\":0,\"sceneId\":\"chest\"}";
    private static final String INTERSTITIAL = "{\"adType\":1,\"sceneId\":\"level_end\"}";

    private GameHost host;

    /**
     * The stub in the backend package is shared by every test in the JVM, so the request counts
     * below only hold if it is reset first.
     */
    @Before
    public void setUp() {
        GameServerStub.reset();
    }

    @Test
    public void showAdPlaysRewardsReportsAndHandsTheRevenueToAdjust() throws Exception {
        host = new GameHost(false).start();

        int from = host.answers.size();
        host.call("ShowAd", REWARDED);
        // A rewarded show gives its own four events in this order, then onLoad for the next ad
        // loaded after it.
        assertEquals(List.of("onPlayStart", "onPlayEnd", "onReward", "onAdClosed", "onLoad"), cmds(from));
        // Index 2 is onReward, whose amount must equal exactly (delta 0) the revenue handed to
        // Adjust for the same show.
        JSONObject reward = adEvents(from).get(2);
        AdjustAdRevenue revenue = Adjust.trackedAdRevenues.get(0);
        assertEquals("USD", reward.getString("currency"));
        assertEquals(revenue.revenue, reward.getDouble("amount"), 0);
        assertEquals("reward-unit-01", revenue.adRevenueUnit);
        assertEquals("applovin", revenue.adRevenueNetwork);
        assertEquals(1, requests("video_sence=rewarded").size());
        // The two RewardedVideo requests for scene chest are two separate requests with the same
        // ad type and scene.
        assertEquals(2, requests("ad_type=RewardedVideo").stream().filter(r -> r.contains("scene_id=chest")).count());

        from = host.answers.size();
        host.call("ShowAd", INTERSTITIAL);
        // The interstitial has no onPlayEnd, and its onAdClosed comes before onReward.
        assertEquals(List.of("onPlayStart", "onAdClosed", "onReward", "onLoad"), cmds(from));
        // Each shown ad adds one revenue, so the second show makes the count 2.
        assertEquals(2, Adjust.trackedAdRevenues.size());
        assertEquals("inter-unit-01", Adjust.trackedAdRevenues.get(1).adRevenueUnit);
        assertEquals(1, requests("video_sence=inter").size());
        assertTrue(requests("ad_type=InterstitialAd").get(0).contains("scene_id=level_end"));
    }

    @Test
    public void anAdWhoseReloadFailedIsNotShownUntilTheRetryLoadsIt() throws Exception {
        host = new GameHost(false).start();
        for (String ad : new String[]{REWARDED, INTERSTITIAL}) {
            MaxRewardedAd.failNextLoad = true;
            MaxInterstitialAd.failNextLoad = true;
            int from = host.answers.size();
            // callByScript is called directly instead of through host.call, so nothing settles;
            // idle() then runs only work already due and leaves delayed work waiting.
            JsbBridge.callByScript("ShowAd", ad);
            // the show and the failed reload run; the retry waits for its backoff
            shadowOf(Looper.getMainLooper()).idle();
            // The second ShowAd arrives while the failed reload has left no ad ready; it must
            // neither play nor answer onPlayFailed.
            JsbBridge.callByScript("ShowAd", ad);
            // settle moves the looper clock forward, so the retry's backoff runs out and its load
            // succeeds, ending with onLoadFail then onLoad.
            host.settle(1500);
            List<String> cmds = cmds(from);
            assertEquals(1, cmds.stream().filter("onPlayStart"::equals).count());
            assertFalse(cmds.contains("onPlayFailed"));
            assertEquals(List.of("onLoadFail", "onLoad"), cmds.subList(cmds.size() - 2, cmds.size()));
        }
        // Only the first show of each ad type produced revenue; the second calls added none.
        assertEquals(2, Adjust.trackedAdRevenues.size());

        int from = host.answers.size();
        host.call("ShowAd", REWARDED);
        assertTrue(cmds(from).contains("onReward"));
    }

    @Test
    public void adjustReportTracksTheNamedEvent() {
        host = new GameHost(false).start();
        host.call("AdjustReport", "{\"eventName\":\"tok_tutorial\"}");
        // The last event is read because start itself may already have tracked others, such as
        // srv_active.
        AdjustEvent event = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals("tok_tutorial", event.eventToken);
        assertEquals("app1001", event.callbackParameters.get("appid"));
    }

    @Test
    public void initAdjustIdAnswersTheStoredAdidAtOnce() throws Exception {
        host = new GameHost(false).start();
        String adid = Adjust.getAdid();
        assertNotNull(adid);
        assertEquals(adid, KvStore.getString("adjustId"));
        // No settle follows this call, so the adid answer must be sent before the call returns.
        JsbBridge.callByScript("InitAdjustId", "{}");
        assertEquals(adid, new JSONObject(host.last("onInitAdjustIdCallBack")).getString("adjustId"));
    }

    @Test
    public void adidNotYetKnownIsAnsweredAndSyncedOnceTheTimerGetsIt() throws Exception {
        // The first session fails, so no adid exists when the game first asks; the call gives no
        // answer and stores nothing.
        Adjust.failNextSession = true;
        host = new GameHost(false).start();
        host.call("InitAdjustId", "{}");
        assertNull(host.last("onInitAdjustIdCallBack"));
        assertFalse(KvStore.contains("adjustId"));

        host.call("GuestLogin", "{}");
        host.background(true);
        host.background(false);
        String adid = Adjust.getAdid();
        // After the login and a trip to the background and back, the late adid is answered, stored
        // and synced once.
        assertEquals(adid, new JSONObject(host.last("onInitAdjustIdCallBack")).getString("adjustId"));
        assertEquals(adid, KvStore.getString("adjustId"));
        assertEquals(1, requests("/app/adjust/sync").size());

        host.call("InitAdjustId", "{}");
        // The later call answers at once from the stored adid, making two answers in total.
        assertEquals(2, host.answers.stream().filter(a -> a.startsWith("onInitAdjustIdCallBack ")).count());
    }

    @Test
    public void adjustGetsTheLifecycleAndGameEvents() {
        host = new GameHost(false).start();
        assertNotNull(Adjust.config);
        assertTrue(Adjust.resumed);
        host.call("GuestLogin", "{}");
        host.call("LoginReport", "{\"zoneId\":3,\"roleId\":\"r1\",\"level\":5,\"name\":\"S3\",\"uid\":\"hero\"}");
        host.call("CreateRoleReport", "{\"zoneId\":3,\"roleId\":\"r1\",\"level\":1,\"name\":\"S3\",\"uid\":\"hero\"}");
        BillingClient.paid = true;
        host.call("Pay", "{\"pid\":\"p1\",\"storePid\":\"gem_1\",\"title\":\"Gems\",\"amount\":499}");
        host.background(true);
        assertFalse(Adjust.resumed);
        host.background(false);
        assertTrue(Adjust.resumed);
        // three minutes of play: the game-time tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        host.settle(1500);

        List<String> tokens = Adjust.trackedEvents.stream().map(e -> e.eventToken).collect(Collectors.toList());
        assertEquals(List.of("srv_active", "srv_register", "srv_login", "srv_create_role", "srv_pay", "srv_game_time"), tokens);
        // Index 4 is srv_pay, and the Pay amount 499 is tracked as revenue 4.99.
        assertEquals(4.99, Adjust.trackedEvents.get(4).revenue, 0);
        // Index 2 is srv_login; the role's zoneId 3 arrives as the string "3".
        assertEquals("3", Adjust.trackedEvents.get(2).callbackParameters.get("zoneId"));
    }

    /** The onAdShowCallBack answers since answer number from. */
    private List<JSONObject> adEvents(int from) throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        // The script receiver adds answers while holding the lock on the same list, so reading it
        // under that lock keeps the sublist stable.
        synchronized (host.answers) {
            for (String a : host.answers.subList(from, host.answers.size())) {
                // 17 is the length of "onAdShowCallBack " with its space, so the rest is the JSON
                // body.
                if (a.startsWith("onAdShowCallBack ")) events.add(new JSONObject(a.substring(17)));
            }
        }
        return events;
    }

    private List<String> cmds(int from) throws JSONException {
        return adEvents(from).stream().map(e -> e.optString("cmd")).collect(Collectors.toList());
    }

    private List<String> requests(String part) {
        synchronized (GameServerStub.requests) {
            // Filtered under the list's lock, the same lock find in BackendReportsTest takes.
            return GameServerStub.requests.stream().filter(r -> r.contains(part)).collect(Collectors.toList());
        }
    }
}
