package com.pririnix.pharmaciegarde.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pririnix.pharmaciegarde.authentication.LoginActivity;

/**
 * First-launch screen: a welcome with a button that marks the first launch done and opens the
 * login screen.
 */
public class StartAppActivity extends ActivityMere {

    private Button btnStartApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_app);
        btnStartApp = (Button) findViewById(R.id.btnStartApp);
        btnStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The splash sends the next launches to the login or search screen.
                sessionManager.setFirstTime(false);
                startActivity(new Intent(StartAppActivity.this, LoginActivity.class));
            }
        });
    }
}
