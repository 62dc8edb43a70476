/*
 * Shows a splash screen whose progress bar follows a five-second countdown, then opens the next
 * screen: StartAppActivity on first run, SearchPharmacieActivity when the stored user fields are
 * filled and the state is not "nonConfirme", and LoginActivity otherwise.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririnix.pharmaciegarde.authentication.LoginActivity;

public class SplashActivity extends ActivityMere {

    // Declaring Your View and Variables
    private ImageView imgChargement;
    private LinearLayout linearLayoutSplash;
    private ProgressBar progressBar;
    private TextView loading;
    /**
     * Total countdown in milliseconds; the timer ticks every 10 ms during this time.
     */
    private long delai = 5000L; //5 seconds
    private boolean scheduled = false;
    private CountDownTimer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        linearLayoutSplash = (LinearLayout)findViewById(R.id.layoutSplash);
        imgChargement = (ImageView) findViewById(R.id.SplashImageView);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar);
        loading = (TextView) findViewById(R.id.loading);
        progressBar.setProgress(0);
        timer = new CountDownTimer(delai, 10) {
            public void onTick(long millisUntilFinished) {
                Log.v("ranjapp", "Ticking "+millisUntilFinished/30);
                // The cast binds before the division, so progress is the remaining milliseconds
                // divided by 30 and falls as time passes: 5000 ms gives 166, 3000 gives 100 and
                // under 30 gives 0.
                progressBar.setProgress((int)millisUntilFinished/30);
            }
            public void onFinish() {
                Intent intentApp;
                // The first-run flag is checked before any login state, so a new install always
                // sees StartAppActivity.
                if(sessionManager.isFirstTime()){
                    intentApp = new Intent(SplashActivity.this, StartAppActivity.class);
                }else{
                    // Check if user is already logged in or not
                    if (userId != null && !userId.isEmpty() && userName != null && !userName.isEmpty() &&
                            userEmail != null && !userEmail.isEmpty() && !userState.isEmpty() && !userState.equals("nonConfirme")) {
                        // Reached only when the user id, name, email and state inherited from
                        // ActivityMere are non-empty and the state is not "nonConfirme".
                        intentApp = new Intent(SplashActivity.this,SearchPharmacieActivity.class);
                    }else{
                        // User is not logged in redirect him to Login Activity
                        intentApp = new Intent(SplashActivity.this,LoginActivity.class);
                    }
                }
                startActivity(intentApp);
            }
        }.start();
    }

    /**
     * Leaving the splash before the countdown ends (Back) cancels it, so no next screen opens.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

}
