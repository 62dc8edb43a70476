/*
 * Abstract base for app-compat screens that, in onCreate, sets the shared activity_mere layout,
 * initialises mobile ads with the app id resource, loads the icon font, creates a SessionManager
 * and reads the stored user id, name, email and state through AppController. Subclasses reach all
 * of these through protected fields, which are filled only once super.onCreate has run. The static
 * connectivity check can be used without an instance.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.pririnix.pharmaciegarde.utils.AppController;
import com.pririnix.pharmaciegarde.utils.SessionManager;

public abstract class ActivityMere extends AppCompatActivity {

    protected String userId, userName, userEmail, userState;
    protected Typeface iconFont;
    protected Resources resources;
    protected SessionManager sessionManager;
    protected Toolbar toolbar;
    protected ActionBarDrawerToggle drawerToggle;
    protected DrawerLayout drawerLayout;

    /**
     * Checks Wi-Fi first, then mobile data; a network counts only if it is present, available and
     * connected or connecting, so a device on any other transport reports false.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isAvailable() && wifiNetwork.isConnectedOrConnecting()) {
            return true;
        }
        NetworkInfo mobileNetwork = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isAvailable() && mobileNetwork.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mere);

        MobileAds.initialize(this, getString(R.string.idAdMobApp));

        iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");
        resources = getApplicationContext().getResources();

        sessionManager = new SessionManager(getApplicationContext());

        // Looked up in the activity_mere layout set above; it is not installed as the action bar
        // here.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        userId = AppController.getString(getApplication(), "uid");
        userName = AppController.getString(getApplication(), "name");
        userEmail = AppController.getString(getApplication(), "email");
        userState = AppController.getString(getApplication(), "etat");
    }
}
