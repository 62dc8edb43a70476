/*
 * The built request keeps nothing that was added or set.
 */
package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location settings request.
 */
public class LocationSettingsRequest {

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
