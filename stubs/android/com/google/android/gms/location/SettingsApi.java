package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * Stand-in for Google Play services' location settings check, answered from the device's
 * LocationManager: a GPS or network provider enabled is SUCCESS; one present but off needs the
 * user (RESOLUTION_REQUIRED); none present cannot be changed (SETTINGS_CHANGE_UNAVAILABLE).
 */
public class SettingsApi {

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getAllProviders();
        boolean present = providers.contains(LocationManager.GPS_PROVIDER)
                || providers.contains(LocationManager.NETWORK_PROVIDER);
        boolean enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Status status;
        if (enabled) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS, "Location enabled");
        } else if (present) {
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location disabled");
        } else {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "No location provider");
        }
        return new PendingResult<LocationSettingsResult>(
                new LocationSettingsResult(status, new LocationSettingsStates(present)));
    }
}
