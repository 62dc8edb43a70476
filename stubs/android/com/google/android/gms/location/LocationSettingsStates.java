package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location settings states.
 */
public class LocationSettingsStates {

    private final boolean locationPresent;

    public LocationSettingsStates(boolean locationPresent) {
        this.locationPresent = locationPresent;
    }

    public boolean isLocationPresent() {
        return locationPresent;
    }
}
