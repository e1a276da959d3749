/*
 * Checks what the SDK does at app start and in its Android components. This covers stored ids and
 * tokens, push-token binding, incoming push messages, Firebase analytics events, the AIHelp
 * support screen, CrashSight set-up, CodeActivity's layout and the package receiver's logs. Each
 * test gets a host freshly started over a reset GameServerStub and drives it through host helpers
 * such as newToken, push, java and broadcast. Results are read from KvStore, the shadowed
 * NotificationManager, the libraries' static fields and the Robolectric log.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.fensatec.libfirebase.CodeActivity;
import com.fensatec.util.KvStore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.uqm.crashsight.crashreport.CrashReport;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import backend.GameServerStub;

/** Firebase push and analytics, AIHelp, CrashSight, and the SDK's other Android components. */
@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowDeviceDrm.class)
public class PushTest {
    private GameHost host;

    @Before
    public void start() {
        GameServerStub.reset();
        host = new GameHost(false).start();
    }

    private List<String> requests(String path) {
        // Requests to a path, in the order sent; the trailing space keeps longer paths from
        // matching.
        return GameServerStub.requests.stream().filter(r -> r.contains(path + " ")).collect(Collectors.toList());
    }

    private Notification shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The newest posted notification, or null when none was posted.
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void appStartStoresAdIdAndPushTokenAndSetsUpCrashSight() {
        // Start-up alone, before any call, must have saved a push token and an ad id and set up
        // CrashSight with its app id.
        String token = KvStore.getString("firebase_token");
        assertTrue(token, token.contains(":APA91b"));
        assertFalse(KvStore.getString("GpsAdid").isEmpty());
        assertNotNull(FirebaseApp.getInstance());
        assertTrue(CrashReport.initialized);
        assertEquals("cs-app-01", CrashReport.appId);
        // no user yet: nothing bound; the login carries the stored token
        assertTrue(requests("/app/push/bind").isEmpty());
        host.call("GuestLogin", "{}");
        assertTrue(requests("/app/login").get(0).contains("push_token=" + token));
    }

    @Test
    public void newTokenIsStoredAndBoundOnceAUserExists() {
        // A token that arrives before login is only stored. After login, the next token makes
        // exactly one bind request naming the logged-in uid.
        host.newToken("tok-before-login");
        assertEquals("tok-before-login", KvStore.getString("firebase_token"));
        assertTrue(requests("/app/push/bind").isEmpty());
        host.call("GuestLogin", "{}");
        // Pulls the uid digits out of the login answer: a body with "uid":"1001" gives "1001".
        // With no match the whole answer is left unchanged, and the later contains check fails.
        String uid = host.last("onLoginCallback").replaceAll(".*\"uid\":\"(\\d+)\".*", "$1");
        host.newToken("tok-after-login");
        List<String> binds = requests("/app/push/bind");
        assertEquals(1, binds.size());
        assertTrue(binds.get(0), binds.get(0).contains("pushUid=" + uid) && binds.get(0).contains("push_token=tok-after-login"));
    }

    @Test
    public void messageWithTitleAndBodyPostsNotificationWithPushIcon() throws Exception {
        // Title and body come under gcm.notification.title and gcm.notification.body. The post
        // must use the push icon and channel "id".
        host.push("{\"gcm.notification.title\":\"Sale\",\"gcm.notification.body\":\"Half price today\",\"promo\":\"x1\"}");
        Notification n = shown();
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Half price today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.fn_push_icon, n.getSmallIcon().getResId());
        assertEquals("id", n.getChannelId());
        // a tap opens the game
        assertEquals(GameActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutNotificationPartOrBodyPostsNothing() throws Exception {
        // Neither a data-only message nor one with a title and no body may post a notification.
        host.push("{\"promo\":\"x2\"}");
        host.push("{\"gcm.notification.title\":\"Title only\"}");
        assertNull(shown());
    }

    @Test
    public void loginLevelUpGuideFinishAndPayReachFirebaseAnalytics() throws Exception {
        // The purchase is let through so its event is logged; exactly these four events must
        // arrive, in this order.
        BillingClient.paid = true;
        host.call("GuestLogin", "{}");
        host.call("LoginReport", "{\"zoneId\":7,\"roleId\":\"r1\",\"level\":3,\"name\":\"S7\",\"uid\":\"Hero\"}");
        host.call("LevelUpReport", "{\"level\":4}");
        host.call("FinishGuideReport", "{}");
        host.call("Pay", "{\"pid\":\"gem_1\",\"storePid\":\"com.cocos.game.gem1\",\"title\":\"Gems\",\"amount\":499,\"params\":\"p1\"}");
        assertEquals(0, new JSONObject(host.last("onPayCallback")).getInt("result"));
        List<String> names = FirebaseAnalytics.events.stream().map(e -> e.name).collect(Collectors.toList());
        assertEquals(List.of("login", "level_up", "tutorial_complete", "purchase"), names);
        // Index 1, level_up, carries the new level 4. Index 2, tutorial_complete, carries zone 7
        // from the role report. The amount 499 gives a purchase value of 4.99, that is, the amount
        // divided by 100.
        assertEquals(4, FirebaseAnalytics.events.get(1).params.getInt("level"));
        assertEquals(7, FirebaseAnalytics.events.get(2).params.getInt("zoneid"));
        assertEquals(4.99f, FirebaseAnalytics.events.get(3).params.getFloat("value"), 0.001f);
    }

    @Test
    public void openCustomerServiceShowsAIHelpWithThePlayersUserConfig() throws Exception {
        host.call("GuestLogin", "{}");
        host.call("LoginReport", "{\"zoneId\":7,\"roleId\":\"r1\",\"level\":3,\"name\":\"S7\",\"uid\":\"Hero\"}");
        // The support screen gets entrance E001 and a user config built from the login and role
        // report. Its custom data JSON holds role r1 and level 3; the name is Hero, the server id
        // is "7" from zoneId, and the user id is non-empty.
        host.java("openCustomerService", null);
        assertEquals("E001", AIHelpSupport.shownEntranceId);
        JSONObject custom = new JSONObject(AIHelpSupport.shownUserConfig.getCustomData());
        assertEquals("r1", custom.getString("role_id"));
        assertEquals(3, custom.getInt("level"));
        assertEquals("Hero", AIHelpSupport.shownUserConfig.getUserName());
        assertEquals("7", AIHelpSupport.shownUserConfig.getServerId());
        assertFalse(AIHelpSupport.shownUserConfig.getUserId().isEmpty());
    }

    @Test
    public void codeActivityOpensWithItsLayout() {
        // Built directly with Robolectric rather than through the host; its root view's background
        // must be the fn_panel colour.
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class).setup().get();
        ViewGroup content = code.findViewById(android.R.id.content);
        ColorDrawable bg = (ColorDrawable) content.getChildAt(0).getBackground();
        assertEquals(code.getColor(R.color.fn_panel), bg.getColor());
    }

    @Test
    public void referrerReceiverLogsPackageAddedAndRemoved() throws Exception {
        // Each broadcast's data URI must appear in a log line under FNReferrerReceiver, one with
        // the install prefix and one with the uninstall prefix.
        host.broadcast("android.intent.action.PACKAGE_ADDED", "package:com.example.app");
        host.broadcast("android.intent.action.PACKAGE_REMOVED", "package:com.example.app");
        List<String> logged = ShadowLog.getLogsForTag("FNReferrerReceiver").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(logged.toString(), logged.contains("应用安装:package:com.example.app"));
        assertTrue(logged.toString(), logged.contains("应用卸载:package:com.example.app"));
    }
}
