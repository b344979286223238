/*
 * Checks sign-in with the Facebook and Google buttons by answering the provider's picker with a
 * token. It then checks the stored session, that the login screen finishes with RESULT_OK, and,
 * for Facebook, the name shown in the home drawer. Empty or blank tokens must leave the user
 * logged out with a failure toast, and with the network off the button only asks for the internet.
 */
package com.cynodor.learncbse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cynodor.learncbse.AppTestBase;
import com.cynodor.learncbse.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginActivityTest extends AppTestBase {

    /** Taps a sign-in button, then answers as the provider's account picker does. */
    private LoginActivity signIn(int button, String action, String extra, String providerToken) {
        LoginActivity login = launch(LoginActivity.class, new Intent(mContext, LoginActivity.class));
        login.findViewById(button).performClick();
        // The button must start the provider's picker for a result. Its action is asserted so that
        // the wrong provider fails here.
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(action, picker.intent.getAction());
        // The picker's answer is delivered as RESULT_OK with the token under the provider's own
        // extra key.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(extra, providerToken));
        return login;
    }

    @Test
    public void facebookSignInStoresTheSessionShownInTheDrawer() throws Exception {
        LoginActivity login = signIn(R.id.bFacebookLogin, "com.facebook.LOGIN", "access_token", "fb-token-7391");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(pref().getBoolean("IsLoggedIN"));
        // The expected name carries the token's trailing digits, 7391.
        assertEquals("Facebook user 7391", pref().getString("UserName"));
        assertTrue(pref().getString("UserImage").endsWith("/images/avatar.png"));
        String token = pref().getString("Token");
        // The stored token must be accepted by the server for an authenticated call.
        assertTrue(call("GET", "bookmarkSubjects", null, token).contains("success"));

        HomeActivity home = openHome();
        assertEquals("Facebook user 7391", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void googleSignInStoresTheSession() {
        LoginActivity login = signIn(R.id.bGoogleLogin, "com.google.android.gms.auth.GOOGLE_SIGN_IN", "id_token", "google-id-2244");
        await(login::isFinishing);
        assertEquals("Google user 2244", pref().getString("UserName"));
    }

    @Test
    public void refusedOrFailedSignInStaysOnTheScreen() {
        // An empty Google token must fail at once with the failure toast.
        LoginActivity login = signIn(R.id.bGoogleLogin, "com.google.android.gms.auth.GOOGLE_SIGN_IN", "id_token", "");
        assertEquals(mContext.getString(R.string.login_failed), lastToast());
        // A blank Facebook token fails only after an answer arrives, so the check waits for the
        // toast and for the login flag to stay false.
        login = signIn(R.id.bFacebookLogin, "com.facebook.LOGIN", "access_token", "   ");
        await(() -> mContext.getString(R.string.login_failed).equals(lastToast()) && !pref().getBoolean("IsLoggedIN"));
        idleFor(100);
        assertFalse(login.isFinishing());

        setOnline(false);
        // With the network off, the button shows the internet toast.
        login.findViewById(R.id.bFacebookLogin).performClick();
        assertEquals(mContext.getString(R.string.check_internet), lastToast());
    }
}
