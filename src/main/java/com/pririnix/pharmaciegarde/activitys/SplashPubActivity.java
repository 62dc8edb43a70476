/*
 * Shows a full-screen ad image for four seconds, then closes itself and opens
 * SearchPharmacieActivity. The image arrives as a byte-array extra. A Timer created in onCreate
 * does the closing and the next launch. Tapping the image opens a store page instead and cancels
 * that timer, so the search screen is not launched on top of it. onDestroy cancels the timer too,
 * and the scheduled flag guards each cancel.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class SplashPubActivity extends Activity {

    LinearLayout splashLayout;
    private Timer splashTimer;
    /**
     * Delay in milliseconds before the timer task runs, so 4000 is four seconds.
     */
    private long delai = 4000;
    /**
     * Set to true only after the task has been scheduled in onCreate.
     */
    private boolean scheduled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_pub);
        splashLayout = (LinearLayout) findViewById(R.id.layoutSplash);

        ImageView imagePub = (ImageView) findViewById(R.id.zonePub1);

        // The image is decoded only when the extra is present, over the whole array from offset 0;
        // otherwise the layout's own image stays.
        if (getIntent().hasExtra("byteArray")) {
            imagePub.setImageBitmap(BitmapFactory.decodeByteArray(
                    getIntent().
                            getByteArrayExtra("byteArray"), 0, getIntent().
                            getByteArrayExtra("byteArray").length));
        }

        imagePub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String appPackageName =
                        "com.example.sante.activitys";
                Intent appStoreIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                "https://play.google.com/store/apps/details?id=" +
                                        appPackageName
                        )
                );
                startActivity(appStoreIntent);

                // Cancelling drops the pending task, so leaving for the store does not also
                // trigger finish and the search screen four seconds later.
                if (scheduled) {
                    splashTimer.cancel();
                }
                splashTimer.purge();
            }
        });

        splashTimer = new Timer();

        splashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread and finishes this screen before starting
                // the search screen, so back does not return to the ad.
                finish();


                Intent intent = new Intent(SplashPubActivity.this, SearchPharmacieActivity.class);
                startActivity(intent);
            }
        }, delai);
        scheduled = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled when the activity is destroyed before the delay ends, for example
        // on back, so the task never starts the search screen from a destroyed activity.
        if (scheduled) {
            splashTimer.cancel();
        }
        splashTimer.purge();
    }

}
