package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API request. Only "me" is asked: it answers the stand-in
 * account's id, first_name, last_name and email later on the main thread.
 */
public class GraphRequest {

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /**
     * Ignores the parameters, such as the fields asked for, which the SDK sends with the request.
     */
    public void setParameters(Bundle parameters) {
    }

    /**
     * Makes no network call: the answer is always the fixed LoginManager account.
     */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            me.put("id", LoginManager.ACCOUNT_ID);
            me.put("first_name", LoginManager.ACCOUNT_FIRST_NAME);
            me.put("last_name", LoginManager.ACCOUNT_LAST_NAME);
            me.put("email", LoginManager.ACCOUNT_EMAIL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
