/*
 * Forwards a result code to LoginNotifier: 0 signals success, -1204 signals cancellation, and any
 * other code signals failure, passing the code as text.
 */
package com.fensatec.mission;

import com.fensatec.login.LoginNotifier;

public class DefaultResultCallback implements ResultCallback {
    @Override
    public void onResult(int resultCode, String description) {
        if(resultCode == 0){
           LoginNotifier.notifySuccess();
        } else if(resultCode == -1204){
            LoginNotifier.notifyCancel();
        } else{
            LoginNotifier.notifyFail(""+resultCode,description);
        }
    }
}
