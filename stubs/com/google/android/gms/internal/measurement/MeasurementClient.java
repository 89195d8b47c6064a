// A stand-in for the measurement service's client (com.google.android.gms.internal.measurement),
// which no registry serves: getInstance makes one from its settings bundle; getSdk() is its API,
// data collection on unless "dataCollectionDefaultEnabled" is false.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class MeasurementClient {
    private final AppMeasurementSdk api;

    private MeasurementClient(Bundle bundle) {
        api = new AppMeasurementSdk(bundle.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static MeasurementClient getInstance(Context context, String origin, String appId, String appIdOrigin, Bundle bundle) {
        return new MeasurementClient(bundle);
    }

    public AppMeasurementSdk getSdk() {
        return api;
    }
}
