package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's sign-in: there is one account, signed in at once with the
 * permissions asked plus public_profile, and reported to the registered callback.
 */
public class LoginManager {

    public static final String ACCOUNT_ID = "100000000000001";
    public static final String ACCOUNT_FIRST_NAME = "Amina";
    public static final String ACCOUNT_LAST_NAME = "Benali";
    public static final String ACCOUNT_EMAIL = "amina.benali@example.ma";

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Signs in at once and calls onSuccess synchronously; the SDK opens a sign-in screen and
     * reports through the CallbackManager.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Set<String> granted = new HashSet<String>(permissions);
        granted.add("public_profile");
        AccessToken accessToken = new AccessToken(ACCOUNT_ID, granted);
        AccessToken.setCurrentAccessToken(accessToken);
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
