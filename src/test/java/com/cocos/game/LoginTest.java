/*
 * Drives the game's login, account-binding and share functions end to end. Each test starts a
 * fresh GameHost over a reset GameServerStub, then sends script calls or button clicks through the
 * host. It then reads the JSON the host answered on an event and the requests the backend logged.
 * Helpers take the newest answer on an event (clearing the list) and pick a field out of the last
 * logged request to a path, so asserts can compare what the script was told with what the server
 * was sent. Login types are expected as 1 for guest, 6 for Facebook and 9 for Google.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.facebook.login.LoginManager;
import com.fensatec.util.KvStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.GameServerStub;

@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowDeviceDrm.class)
public class LoginTest {
    private GameHost host;

    @Before
    public void startGame() {
        // Reset first, so the host's start-up talks to a backend with nothing left over from an
        // earlier test.
        GameServerStub.reset();
        host = new GameHost(false).start();
    }

    /** The one answer on event that the last step gave. */
    private JSONObject answer(String event) throws Exception {
        // last(event) gives the newest answer on that event, and a missing one fails with "no
        // <event>". Clearing the whole list afterwards keeps the next step from reading this
        // step's answer.
        String json = host.last(event);
        assertNotNull("no " + event, json);
        synchronized (host.answers) {
            host.answers.clear();
        }
        return new JSONObject(json);
    }

    private boolean shown(int id) {
        // findViewById gives null when the current layout has no such view. isShown also needs
        // every parent visible, so the buttons of a hidden login panel count as not shown.
        View v = host.activity.findViewById(id);
        return v != null && v.isShown();
    }

    private JSONObject login(String function, String json) throws Exception {
        host.call(function, json);
        return answer("onLoginCallback");
    }

    private JSONObject press(String button) throws Exception {
        // A false click result fails here with the button name as the message, before any answer
        // is read.
        assertTrue(button, host.click(button));
        return answer("onLoginCallback");
    }

    /** A field of the last request to path, as the backend stand-in got it ("" when missing). */
    private static String sent(String path, String field) {
        String last = null;
        synchronized (GameServerStub.requests) {
            // The path is matched with a trailing space, so "/app/login" does not also match a
            // longer path starting with it. The last match wins, so a repeated call reads its
            // newest request.
            for (String r : GameServerStub.requests) if (r.contains(path + " ")) last = r;
        }
        assertNotNull("no request " + path, last);
        // Requests are space-separated name=value words. For "login_type=6" and field
        // "login_type", the value starts after the 11 characters of name and "=", giving "6". A
        // value ends at the next space.
        for (String w : last.split(" ")) if (w.startsWith(field + "=")) return w.substring(field.length() + 1);
        return "";
    }

    private static long logins() {
        // Counts every logged login request; used to show that a cancelled sign-in never reached
        // the backend.
        return GameServerStub.requests.stream().filter(r -> r.contains("/app/login ")).count();
    }

    /** Success carries the uid and token of the backend's login reply, of the type asked for. */
    private static void assertLoggedIn(JSONObject answer, int loginType) throws Exception {
        // The whole answer is the failure message, so a failing check prints what the game
        // answered.
        assertEquals(answer.toString(), 0, answer.getInt("result"));
        assertEquals(loginType, answer.getInt("loginType"));
        assertEquals(String.valueOf(loginType), sent("/app/login", "login_type"));
        // The token must begin with "tok-", the uid and a dash: uid 1001 would give
        // "tok-1001-...", tying the token to that uid's login.
        assertTrue(answer.getString("token").startsWith("tok-" + answer.getString("uid") + "-"));
    }

    @Test
    public void guestLoginAnswersTheBackendsUidAndToken() throws Exception {
        JSONObject answer = login("GuestLogin", "{}");
        assertLoggedIn(answer, 1);
        // The device id answered to the script must be the fn_deviceid that the login request
        // carried.
        assertEquals(sent("/app/login", "fn_deviceid"), answer.getString("deviceId"));
    }

    @Test
    public void loginScreenShowsTheConfiguredButtonsAndEachLogsInByItsChannel() throws Exception {
        // Login opens the button screen: guest shows, Kakao does not, and a successful login hides
        // the screen again.
        host.call("Login", "{}");
        assertTrue(shown(R.id.btn_guest_login));
        assertFalse(shown(R.id.btn_kakao_login));
        assertLoggedIn(press("btn_guest_login"), 1);
        assertFalse(shown(R.id.btn_guest_login));

        // The screen is opened again before each channel because the previous login closed it.
        host.call("Login", "{}");
        assertLoggedIn(press("btn_facebook_login"), 6);
        host.call("Login", "{}");
        assertLoggedIn(press("btn_google_login"), 9);
        // The Google login request must carry a non-empty userName.
        assertFalse(sent("/app/login", "userName").isEmpty());
    }

    @Test
    public void loginScreenOpensOnTheGamesActivityCreatedAnew() throws Exception {
        // The activity is rebuilt first, so the login screen must open, and its button log in, on
        // the recreated activity.
        host.recreate();
        host.call("Login", "{}");
        assertLoggedIn(press("btn_guest_login"), 1);
    }

    @Test
    public void overseaLoginServesEachTypeAndAnswersNotSupportedForOthers() throws Exception {
        assertLoggedIn(login("OverseaLogin", "{\"loginType\":6}"), 6);
        assertLoggedIn(login("OverseaLogin", "{\"loginType\":9}"), 9);
        assertLoggedIn(login("OverseaLogin", "{\"loginType\":1}"), 1);
        // Unknown type 42 is answered with result -1 and msg1 "Not Supported".
        JSONObject refused = login("OverseaLogin", "{\"loginType\":42}");
        assertEquals(-1, refused.getInt("result"));
        assertEquals("Not Supported", refused.getString("msg1"));

        // Without a loginType, OverseaLogin shows the button screen instead of logging in, as the
        // visible Facebook button proves.
        host.call("OverseaLogin", "{}");
        assertTrue(shown(R.id.btn_facebook_login));
    }

    @Test
    public void bindAccountBindsFacebookToTheLoggedInAccount() throws Exception {
        String token = login("GuestLogin", "{}").getString("token");
        // The bind request must carry the guest login's token, login type 6 and a Facebook id, and
        // the answer reports bindType 6.
        host.call("BindAccount", "{}");
        JSONObject bound = answer("onBindAccountCallback");
        assertTrue(bound.toString(), bound.getBoolean("result"));
        assertEquals(6, bound.getInt("bindType"));
        assertEquals(token, sent("/account/bind", "token"));
        assertEquals("6", sent("/account/bind", "login_type"));
        assertFalse(sent("/account/bind", "fbid").isEmpty());
    }

    @Test
    public void sharesAnswerTheirOutcomes() throws Exception {
        host.call("FacebookShare", "{\"shareUrl\":\"https://game.example/share\"}");
        assertEquals("onFacebookShareSuccess", answer("onFacebookShareCallBack").getString("cmd"));

        host.call("NativeShare", "{\"contentStr\":\"join me\"}");
        // The host records started intents in otherIntents; the last one is the chooser that wraps
        // the shared text.
        Intent sheet = host.otherIntents.get(host.otherIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        assertEquals("join me", sheet.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(-1, answer("onNativeShareCallBack").getInt("resultCode"));

        // Activity results go straight to the activity: request code 124 is answered on the
        // Messenger event and 125 on the Line event, each with the result code passed in.
        host.shadowActivity().callOnActivityResult(124, 0, null);
        assertEquals(0, answer("onMessengerShareCallBack").getInt("resultCode"));
        host.shadowActivity().callOnActivityResult(125, -1, null);
        assertEquals(-1, answer("onLineShareCallBack").getInt("resultCode"));
    }

    @Test
    public void savedFacebookTokenIsUsedWhileValidAndRenewedWhenExpired() throws Exception {
        // The saved expiry is 1000 ms in the past, so the token counts as expired. A new one must
        // be fetched, sent as auth_code and saved back.
        KvStore.put("facebook_token", "EAAexpired");
        KvStore.put("facebook_id", "fb-old");
        KvStore.put("facebook_expires", "" + (System.currentTimeMillis() - 1000));
        assertLoggedIn(login("OverseaLogin", "{\"loginType\":6}"), 6);
        String renewed = sent("/app/login", "auth_code");
        assertNotEquals("EAAexpired", renewed);
        assertEquals(renewed, KvStore.getString("facebook_token"));

        // a new Facebook sign-in would now be cancelled: the saved token must serve
        LoginManager.nextLoginOutcome = LoginManager.Outcome.CANCEL;
        assertLoggedIn(login("OverseaLogin", "{\"loginType\":6}"), 6);
        // An unchanged auth_code proves the saved, still valid token served and the cancelled
        // sign-in was not used.
        assertEquals(renewed, sent("/app/login", "auth_code"));
    }

    @Test
    public void refusedFailedAndCancelledSignInsKeepTheScreenUsable() throws Exception {
        // The switch is turned off again by hand, because it stays set for the rest of the test.
        GameServerStub.refuseLogin = true;
        assertEquals(-1, login("GuestLogin", "{}").getInt("result"));
        GameServerStub.refuseLogin = false;
        // no answer at all: one failure, however many attempts
        GameServerStub.dropLogin = true;
        host.call("GuestLogin", "{}");
        // answers holds "<event> <json>" lines, so this counts login answers: a dropped login must
        // give exactly one failed answer.
        assertEquals(1, host.answers.stream().filter(a -> a.startsWith("onLoginCallback ")).count());
        assertEquals(-1, answer("onLoginCallback").getInt("result"));
        GameServerStub.dropLogin = false;

        host.call("Login", "{}");
        // A Facebook cancel answers -2 and a Facebook error answers -1.
        LoginManager.nextLoginOutcome = LoginManager.Outcome.CANCEL;
        assertEquals(-2, press("btn_facebook_login").getInt("result"));
        LoginManager.nextLoginOutcome = LoginManager.Outcome.ERROR;
        assertEquals(-1, press("btn_facebook_login").getInt("result"));
        long before = logins();
        // cancelNext makes the host cancel the next sign-in. The unchanged login count shows
        // nothing reached the backend, and guest login must still work after all these failures.
        host.cancelNext = true;
        assertEquals(-1, press("btn_google_login").getInt("result"));
        assertEquals(before, logins());
        assertLoggedIn(press("btn_guest_login"), 1);
    }
}
