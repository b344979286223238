// Stand-in for Google Sign-In (sign-in service), which is not served here. The account picker's
// answer carries the ID token as the "id_token" extra; without one the sign-in failed.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    // The status code of a sign-in the user cancelled or that gave no account.
    public static final int SIGN_IN_FAILED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (idToken == null || idToken.isEmpty()) {
            return new Task<>(null, new ApiException(SIGN_IN_FAILED));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
