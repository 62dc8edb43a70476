/*
 * Support map fragment subclass whose activity-created hook only delegates to the parent, so it
 * behaves as the standard map fragment.
 */
package com.pririnix.pharmaciegarde.activitys;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;

public class MyMapFragment extends SupportMapFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
