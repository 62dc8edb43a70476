package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's sign-in button: a click runs the app's own OnClickListener,
 * then signs in through LoginManager with the read permissions set here.
 */
public class LoginButton extends Button {

    private OnClickListener appClickListener;
    private List<String> readPermissions = new ArrayList<String>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Se connecter avec Facebook");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appClickListener != null) {
                    appClickListener.onClick(v);
                }
                Context context = getContext();
                // Always signs in, even while a token is current; the SDK's button offers to log
                // out in that case.
                LoginManager.getInstance().logInWithReadPermissions(
                        context instanceof Activity ? (Activity) context : null, readPermissions);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        appClickListener = l;
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
