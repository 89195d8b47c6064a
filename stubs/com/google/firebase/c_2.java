// A stand-in for the Firebase app (com.google.firebase): q() tells whether it is the default app,
// p() whether data collection is on by default.
package com.google.firebase;

public class c_2 {
    private final boolean defaultApp;
    private final boolean dataCollectionDefaultEnabled;

    public c_2(boolean defaultApp, boolean dataCollectionDefaultEnabled) {
        this.defaultApp = defaultApp;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    public boolean q() {
        return defaultApp;
    }

    public boolean p() {
        return dataCollectionDefaultEnabled;
    }
}
