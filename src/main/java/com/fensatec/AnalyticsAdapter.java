/*
 * Gives every SdkListener callback an empty body, so a concrete module can subclass it and
 * override only the events it handles. It holds no state; the constructor calls
 * context.getContext() and discards the result.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fensatec.login2.LoginRecord;
import com.fensatec.pay.PayManager;

import java.util.List;

public abstract class AnalyticsAdapter implements SdkListener {

    /**
     * The FNContext is not stored, so a subclass that needs it must keep its own reference.
     */
    public AnalyticsAdapter(FNContext context) {
        context.getContext();
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onLoginType(int loginType) {

    }

    @Override
    public void onSwitchAccount() {

    }

    @Override
    public void onGuideFinish2() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onQuit() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onNewIntent() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroyApp() {

    }

    @Override
    public void onSdkEvent(PayManager payment) {

    }

    /**
     * AnalyticsDispatcher reaches this when the main activity is created; by default nothing
     * happens.
     */
    @Override
    public void onActivityInit(Activity mainActivity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The default ignores permission results; a module that requested permissions must override
     * this to see them.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {

    }

    @Override
    public void onLevelUp(int roleLevel) {

    }

    @Override
    public void onServerList(List<String> serverList) {

    }

    @Override
    public void onSelectServer(LoginRecord record) {

    }

    @Override
    public void onScreenshot(Bitmap image, String imageName) {

    }

    @Override
    public void onExtraData(int code, String data) {

    }

    @Override
    public void onSetOrientation(int screenOrientation) {

    }

    @Override
    public void onSetLanguage(String lang) {

    }

    @Override
    public void onSubmitRole(String serverId, int roleLevel, String roleId) {

    }

    /**
     * By default purchases are ignored; AnalyticsDispatcher passes its arguments in this same
     * positional order.
     */
    @Override
    public void onPurchase(String goodsName, String goodsId, int quantity, int price, int id, boolean success) {

    }

    @Override
    public void onAccountChanged(String userId, boolean switchAccount) {

    }

    @Override
    public void onSetLevel(int roleLevel) {

    }

    @Override
    public void onBindAccount2(AdType type, String accountName) {

    }
}
