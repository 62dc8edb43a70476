/*
 * Screen that only runs the default app-compat creation and sets no content of its own.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LegalNoticesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
