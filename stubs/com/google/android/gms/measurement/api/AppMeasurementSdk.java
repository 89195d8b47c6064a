// A stand-in for the measurement service's API (com.google.android.gms.measurement.api), which no
// registry serves: it keeps whether data collection is on; setDataCollectionEnabled changes it.
package com.google.android.gms.measurement.api;

public class AppMeasurementSdk {
    public boolean enabled;

    public AppMeasurementSdk(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDataCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
