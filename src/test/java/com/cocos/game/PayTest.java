/*
 * Checks the game's purchase flows through GameHost and GameServerStub. start() resets the backend
 * and sets the pay channels its pay check names, then starts the host, logs in a guest and reports
 * a role; every test must call it first, since host is set only there. Tests then send Pay or
 * GetPriceList and steer the store through BillingClient's static switches. They read the last
 * onPayCallback answer and filter the logged backend requests by path. With no channels named, Pay
 * makes Google order and settle requests without a picker. With channels named, it opens the
 * picker FNOverseasPayActivity, and its web channels open FNPView.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.cocos.lib.JsbBridge;
import com.fensatec.liboverseaspayview.FNOverseasPayActivity;
import com.fensatec.liboversea.OrderManager;
import com.fensatec.pay.PayResult;
import com.fensatec.pay.PayRouter;
import com.fensatec.liboversea.view.FNPView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import backend.GameServerStub;

@RunWith(FreshAppRunner.class)
@Config(shadows = ShadowDeviceDrm.class)
public class PayTest {
    /**
     * Used by most tests: params "x=1" must come back unchanged in the answer, storePid coin_1
     * must appear in the store order request, and pid p1 in the settle request.
     */
    private static final String ORDER = "{\"pid\":\"p1\",\"storePid\":\"coin_1\",\"title\":\"Coins\",\"amount\":99,"
            + "\"desc\":\"100 coins\",\"params\":\"x=1\"}";
    private GameHost host;

    /** A guest logged in with a role; the role's login asks the backend's pay check, which names these channels. */
    private void start(String payChannels) {
        GameServerStub.reset();
        GameServerStub.payChannels = payChannels;
        host = new GameHost(false).start();
        // Both calls run before any Pay, so every pay test starts with a logged-in guest holding
        // role r1.
        host.call("GuestLogin", "{}");
        host.call("LoginReport", "{\"zoneId\":1,\"roleId\":\"r1\",\"level\":3}");
    }

    private JSONObject pay() throws Exception {
        host.call("Pay", ORDER);
        return answer();
    }

    private JSONObject answer() throws Exception {
        String json = host.last("onPayCallback");
        // Gives null rather than failing when no pay answer has come yet;
        // closingThePickerCancelsAfterAFailedChannel relies on this to show the game was not told.
        return json == null ? null : new JSONObject(json);
    }

    private List<String> at(String path) {
        // Same trailing-space path match, returning all matches in the order sent. get(0) is the
        // first request to that path, and an empty list fails get(0) with an index error.
        synchronized (GameServerStub.requests) {
            return GameServerStub.requests.stream().filter(r -> r.contains(path + " ")).collect(Collectors.toList());
        }
    }

    @Test
    public void googlePaySettlesTheReceiptAndAnswersTheOrder() throws Exception {
        start("");
        BillingClient.paid = true;
        JSONObject r = pay();
        assertEquals(0, r.getInt("result"));
        assertEquals("x=1", r.getString("params"));
        String orderId = r.getString("orderid");
        assertTrue(at("/../pay/google/order").get(0).contains(" store_pid=coin_1 "));
        // The order id answered to the script must reappear as fn_orderid in the settle request,
        // together with pid p1 and a JSON receipt.
        String settle = at("/../pay/google/settle").get(0);
        assertTrue(settle.contains(" fn_orderid=" + orderId + " ") && settle.contains(" pid=p1 ") && settle.contains(" receipt={"));
    }

    @Test
    public void failedPurchaseAnswersTheStoreCodeAndReportsIt() throws Exception {
        start("");
        // The forced store failure must show up as the "6:" prefix of msg1 and be reported to
        // payfail with code=6. It must never reach the settle path.
        BillingClient.failNextPurchaseWith = BillingClient.BillingResponseCode.ERROR;
        JSONObject r = pay();
        assertEquals(-1, r.getInt("result"));
        assertTrue(r.getString("msg1"), r.getString("msg1").startsWith("6:"));
        assertTrue(at("/../pay/payfail").get(0).contains(" code=6 "));
        assertTrue(at("/../pay/google/settle").isEmpty());
    }

    @Test
    public void refusedSettleAnswersTheServerCode() throws Exception {
        start("");
        BillingClient.paid = true;
        // Called on the bridge directly, with the main looper pumped by hand below, so the test
        // can act as soon as PayResult holds an order id.
        JsbBridge.callByScript("Pay", ORDER);
        // The backend forgets the order once the SDK holds it, before the store's answer is
        // settled: the receipt then names no order of it.
        long deadline = System.currentTimeMillis() + 10000;
        // For up to 10 seconds, runs one queued main-looper task at a time, or sleeps 5 ms while
        // the looper is idle so work on other threads can post more. Stops once an order id is
        // set.
        while (PayResult.getInstance().orderId == null && System.currentTimeMillis() < deadline) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        GameServerStub.reset();
        // host.settle(1500) lets the remaining work run so the refused settle reaches
        // onPayCallback; msg1 must begin with the server's code 10403.
        host.settle(1500);
        JSONObject r = answer();
        assertEquals(-1, r.getInt("result"));
        assertTrue(r.getString("msg1"), r.getString("msg1").startsWith("10403:"));
    }

    @Test
    public void alreadyOwnedFailsAndOwnedPurchasesAreSettledAgain() throws Exception {
        start("");
        BillingClient.paid = true;
        String first = pay().getString("orderid");
        // The second purchase is failed by the store as already owned: it is answered -1 with "7:"
        // in msg1, and the first order's owned purchase is settled again with an empty pid,
        // matched as " pid= " followed by a space.
        BillingClient.failNextPurchaseWith = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        JSONObject r = pay();
        assertEquals(-1, r.getInt("result"));
        assertTrue(r.getString("msg1"), r.getString("msg1").startsWith("7:"));
        // the owned purchase goes to the settle again, without the game's product id
        assertTrue(at("/../pay/google/settle").stream().anyMatch(s -> s.contains(" fn_orderid=" + first + " pid= ")));
    }

    @Test
    public void pickerShowsRegisteredChannelsAndItsWebPayEndsWithThePageAnswer() throws Exception {
        // The picker shows an icon only for a channel that the backend names and that is
        // registered, as the comments below spell out.
        start("11,14,20");
        host.call("Pay", ORDER);
        assertTrue(host.top() instanceof FNOverseasPayActivity);
        assertTrue(host.top().findViewById(R.id.p_icon_gp).isShown());
        assertFalse(host.top().findViewById(R.id.p_icon_pp).isShown()); // 20 is not registered
        assertFalse(host.top().findViewById(R.id.p_icon_pm).isShown()); // 23 is not offered
        // Clicking p_icon_mc orders with pay_type 14 and opens FNPView. host.page() must succeed,
        // after which the game gets result 0, an order id beginning "FPB" and its params, and the
        // game activity is on top again.
        assertTrue(host.click("p_icon_mc"));
        assertTrue(at("/../pay/pay/order").get(0).contains(" pay_type=14 "));
        assertTrue(host.top() instanceof FNPView);
        assertTrue(host.page());
        JSONObject r = answer();
        assertEquals(0, r.getInt("result"));
        assertTrue(r.getString("orderid").startsWith("FPB"));
        assertEquals("x=1", r.getString("params"));
        assertTrue(host.top() == host.activity);
    }

    @Test
    public void webPayPageOpensOtherSitesOutsideItsBridge() throws Exception {
        start("14");
        host.call("Pay", ORDER);
        assertTrue(host.click("p_icon_mc"));
        WebView web = host.top().findViewById(R.id.fn_web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link to the page's own URL with an extra query part stays in the web view (false).
        // Another site is taken over (true) and, once the host settles, leaves as an intent whose
        // data is that URL.
        assertFalse(client.shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "&step=2"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/pay"));
        host.settle(500);
        assertEquals("https://other.example/pay", host.otherIntents.get(host.otherIntents.size() - 1).getDataString());
        // File access must be off on the pay page's web view.
        assertFalse(web.getSettings().getAllowFileAccess());
    }

    @Test
    public void aModulesRegisteredChannel20PaysFromItsIcon() throws Exception {
        start("20");
        // as the overseas module registers its web pay for 14 and 23
        PayRouter.getInstance().registerChannel(20, OrderManager.getInstance());
        host.call("Pay", ORDER);
        // Once registered, channel 20's pp icon is clickable and orders with pay_type 20, unlike
        // the picker test where it stays hidden.
        assertTrue(host.click("p_icon_pp"));
        assertTrue(at("/../pay/pay/order").get(0).contains(" pay_type=20 "));
    }

    @Test
    public void closingThePickerCancelsAfterAFailedChannel() throws Exception {
        start("11");
        host.call("Pay", ORDER);
        assertTrue(host.click("p_icon_gp"));
        // unpaid: the store's failure leaves the picker open and the game is not told yet
        assertEquals(1, at("/../pay/google/order").size());
        assertNull(answer());
        // Closing the picker after the failed channel answers the pending order with -2.
        assertTrue(host.click("p_icon_close"));
        assertEquals(-2, answer().getInt("result"));
    }

    @Test
    public void priceListAnswersEachProductsPriceAndTheCurrency() throws Exception {
        start("");
        // Prices come back keyed by product id in itemMapJson with one shared currency code, for
        // example coin_1 as "$49.99".
        host.call("GetPriceList", "{\"skuIDList\":[\"coin_1\",\"coin_2\"]}");
        JSONObject r = new JSONObject(host.last("onGetPriceCallBack"));
        assertEquals("USD", r.getString("currencyCode"));
        assertEquals("$49.99", r.getJSONObject("itemMapJson").getString("coin_1"));
        assertEquals("$99.99", r.getJSONObject("itemMapJson").getString("coin_2"));
    }

    /** A build for the Samsung store: the app starts without Google pay, so no price handler is set. */
    public static class SamsungBuild extends TestBaseApplication {
        @Override
        protected void attachBaseContext(Context base) {
            // The platform meta-data is written into the package info before
            // super.attachBaseContext, so it is already there while the application starts up.
            shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName())
                    .applicationInfo.metaData.putString("FN_GAME_PLATFORM", "Samsung");
            super.attachBaseContext(base);
        }
    }

    @Test
    @Config(application = SamsungBuild.class)
    public void priceListWithoutAPriceHandlerAnswersNoPricesInUsd() throws Exception {
        start("");
        host.call("GetPriceList", "{\"skuIDList\":[\"coin_1\"]}");
        // Compared as an exact string, so both the empty map and the key order (itemMapJson, then
        // currencyCode) are part of the expectation.
        assertEquals("{\"itemMapJson\":{},\"currencyCode\":\"USD\"}", host.last("onGetPriceCallBack"));
    }

    @Test
    public void ratePromptRunsTheReviewFlow() throws Exception {
        start("");
        // host.java runs the game's own Java-side action showRatePrompt with no argument. The
        // review flow is judged only by its log line under the tag SurvivorFNSdk.
        host.java("showRatePrompt", null);
        assertTrue(ShadowLog.getLogsForTag("SurvivorFNSdk").stream().anyMatch(l -> l.msg.equals("Rate onSuccess or cancel")));
    }
}
