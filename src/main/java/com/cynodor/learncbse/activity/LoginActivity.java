/*
 * Runs the sign-in screen. onCreate builds the toolbar, the two buttons, a non-cancellable
 * progress dialog, the Facebook callback and a Google client that asks for an ID token. A button
 * tap, allowed only while online, starts the chosen provider's flow. The provider's answer returns
 * through onActivityResult, which handles Google's request itself and hands every other request to
 * Facebook's CallbackManager. Both paths end in login, which waits for the API's reply before
 * writing anything to Pref.
 */
package com.cynodor.learncbse.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.helper.Constants;
import com.cynodor.learncbse.models.LoginModel;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the user in with Facebook or Google. The provider's token is exchanged with the API for
 * the app's own token, which is stored with the user's name and picture; the screen then finishes
 * with RESULT_OK.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that marks the Google sign-in result in onActivityResult; any other request
     * code is treated as Facebook's.
     */
    private static final int GOOGLE_SIGN_IN = 9001;
    private Toolbar mToolbar;
    private Context mContext = this;
    private ProgressDialog mProgressDialog;
    private CallbackManager mCallbackManager;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        initViews();
        initFacebookLogin();
        // Requesting an ID token with the web client id is what makes account.getIdToken()
        // non-null in onActivityResult; without requestIdToken that value is null and the API
        // would receive no token.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, options);
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        Drawable upArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        Button bFacebookLogin = findViewById(R.id.bFacebookLogin);
        Button bGoogleLogin = findViewById(R.id.bGoogleLogin);
        bFacebookLogin.setOnClickListener(this);
        bGoogleLogin.setOnClickListener(this);
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.setCancelable(false);
    }

    private void initFacebookLogin() {
        // This manager must be the one fed results in onActivityResult, or the callback registered
        // below never fires.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Runs only after Facebook reports success; the API receives Facebook's access
                // token, not a token of the app.
                login(MyApplication.getApiService().facebookLogin(loginResult.getAccessToken().getToken()));
            }

            // A cancelled Facebook sign-in shows nothing and leaves the screen as it was.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                showToast(getString(R.string.login_failed));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Signing in needs the API afterwards, so nothing starts while offline.
        if (!MyApplication.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.check_internet));
            return;
        }
        switch (v.getId()) {
            case R.id.bFacebookLogin:
                // Asks for the public profile and email permissions; the outcome arrives through
                // onActivityResult and then the callback set in initFacebookLogin.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.bGoogleLogin:
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when Google sign-in failed or the user backed out,
                // so a cancelled Google sign-in also shows the login_failed toast.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                login(MyApplication.getApiService().googleLogin(account.getIdToken()));
            } catch (ApiException e) {
                e.printStackTrace();
                showToast(getString(R.string.login_failed));
            }
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the provider's token to the API. Only a "success" reply logs the user in; any other
     * outcome shows a toast and leaves the screen open.
     */
    private void login(Call<LoginModel> call) {
        // The dialog cannot be cancelled by the user, so both onResponse and onFailure dismiss it
        // first; otherwise the screen would stay blocked behind it.
        mProgressDialog.show();
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                mProgressDialog.dismiss();
                LoginModel model = response.body();
                // Retrofit gives a null body for a non-2xx status, which counts as a failure here.
                // On a body that is present, getStatus() and, for success, getData() are expected
                // to be non-null.
                if (model != null && model.getStatus().equalsIgnoreCase("success")) {
                    // These four keys form the session read elsewhere; each put is its own
                    // asynchronous apply on the shared preferences file.
                    MyApplication.getPref().put(Constants.IS_LOGGED_IN, true);
                    MyApplication.getPref().put(Constants.TOKEN, model.getData().getToken());
                    MyApplication.getPref().put(Constants.USER_NAME, model.getData().getName());
                    MyApplication.getPref().put(Constants.USER_IMAGE, model.getData().getImage());
                    // RESULT_OK tells the calling screen that sign-in succeeded; leaving by back
                    // instead returns the default RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                t.printStackTrace();
                mProgressDialog.dismiss();
                showToast(getString(R.string.login_failed));
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
