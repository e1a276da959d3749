/*
 * Gives every SdkListener callback an empty body, so a concrete listener overrides only the events
 * it handles and ignores the rest of the login, payment, lifecycle, sharing and report events.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fensatec.user.AccountData;
import com.fensatec.cache.CacheStore;
import com.fensatec.pay.PayResult;

public abstract class BaseListener implements SdkListener {

    /**
     * Subclasses take the FNContext, which fits the ListenerProvider.create signature that hands
     * one in.
     */
    public BaseListener(FNContext context) {
        context.getApplicationContext();

    }

    @Override
    public void onSelectServer(AccountData account) {
    }

    @Override
    public void onReportAdjustEvent(String eventName) {
    }

    @Override
    public void onAccountRequestFinished() {
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onShare(int shareType, String content) {
    }

    @Override
    public void onDeviceActive() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onApplicationCreate() {
    }

    /**
     * Receives the uid, nick, power, level, server id and a new-role flag; the default ignores them
     * all.
     */
    @Override
    public void onPlayerLogin(String uid, String nick, int power, int level, int serverId,boolean newRole) {

    }

    @Override
    public void onFacebookShare(Bitmap bitmap, String link) {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onMainActivityCreate(Activity act) {

    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onReportOnlineTime(int seconds) {
    }

    @Override
    public void onGuideFinish() {
    }

    @Override
    public void onRegistration() {
    }

    /**
     * Activity results are dropped unless a subclass overrides this, and permission results below
     * behave the same way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void doLogin(int loginType) {
    }

    @Override
    public void onPlayerLevelUp(int level) {
    }

    /**
     * Ad revenue comes as separate fields: currency, revenue, ad unit, network and placement.
     */
    @Override
    public void onAdRevenue(String currency, double revenue, String adUnitId, String networkName, String placement) {
    }

    /**
     * Three payment outcomes, settled, canceled and failed, arrive as separate callbacks that each
     * carry a PayResult.
     */
    @Override
    public void onSettle(PayResult r) {
    }

    @Override
    public void onPayCanceled(PayResult payResult) {

    }

    @Override
    public void onPayFail(PayResult r) {
    }

    @Override
    public void onAntiAddictCountDown() {
    }

    /**
     * Receives a CacheStore for each reported event; the default ignores it.
     */
    @Override
    public void onReportError(CacheStore eventInfo) {
    }

    @Override
    public void onShowAd(AdType adType, String placement) {
    }

    @Override
    public void onCreateRole(String serverId, int level, String serverName) {
    }

    @Override
    public void onActivityDestroy() {

    }
}
