/*
 * Gives every SdkListener callback an empty body, so a concrete listener overrides only the events
 * it handles and ignores the rest of the login, payment, lifecycle, sharing and account events.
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
    public void onLoginSuccess(AccountData result) {
    }

    @Override
    public void onAccountChanged(String result) {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onExit() {
    }

    /**
     * Receives the role id, name, level, two amounts and a deletion flag; the default ignores them
     * all.
     */
    @Override
    public void onRoleInfo(String roleId, String roleName, int roleLevel, int diamond, int money,boolean is_delete) {

    }

    @Override
    public void onImageUploaded(Bitmap bitmap, String url) {

    }

    @Override
    public void onPrivacyAgreed() {

    }

    @Override
    public void onAttachActivity(Activity act) {

    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onOrientationChanged(int newOrientation) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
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
    public void onStatusChanged(int status) {
    }

    @Override
    public void onRealNameResult(int result) {
    }

    /**
     * Purchase data comes as separate fields: order id, amount, currency, item name and platform.
     */
    @Override
    public void onPurchase(String orderid, double amount, String currency, String itemName, String platform) {
    }

    /**
     * Three payment outcomes, finish, success and cancel, arrive as separate callbacks that each
     * carry a PayResult.
     */
    @Override
    public void onPayFinish(PayResult r) {
    }

    @Override
    public void onPaySuccess(PayResult payResult) {

    }

    @Override
    public void onPayCancel(PayResult r) {
    }

    @Override
    public void onCloseWindow() {
    }

    /**
     * Receives a CacheStore for each reported event; the default ignores it.
     */
    @Override
    public void onEventReport(CacheStore eventInfo) {
    }

    @Override
    public void onShare(AdType adType, String result) {
    }

    @Override
    public void onServerChanged(String serverId, int registerTs, String serverName) {
    }

    @Override
    public void onRegisterFinish() {

    }
}
