// Stand-in for the Facebook SDK's CallbackManager (sign-in service), which is not served here. The
// host's login screen answers the request that LoginManager started with an "access_token" extra;
// this hands it to the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> mCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != com.facebook.login.LoginManager.REQUEST_CODE || mCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.onCancel();
        } else if (token == null || token.isEmpty()) {
            mCallback.onError(new FacebookException("No access token"));
        } else {
            mCallback.onSuccess(new LoginResult(new AccessToken(token)));
        }
        return true;
    }
}
