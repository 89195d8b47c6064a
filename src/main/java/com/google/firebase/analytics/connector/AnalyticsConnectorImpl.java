/*
 * Builds a single process-wide analytics connector around the measurement SDK, created lazily by
 * getInstance under double-checked locking on the class. For the default app, a listener for
 * data-collection default changes is registered before construction and forwards each change to
 * the SDK, while the starting flag travels in the settings bundle. The app, context, subscriber
 * and the context's application context must be non-null.
 */
package com.google.firebase.analytics.connector;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    /**
     * Volatile so the unlocked null check sees only a fully built connector published by another
     * thread.
     */
    private static volatile AnalyticsConnector instance;
    private final AppMeasurementSdk appMeasurementSdk;

    private AnalyticsConnectorImpl(AppMeasurementSdk measurement) {
        Preconditions.checkNotNull(measurement);
        this.appMeasurementSdk = measurement;
        new ConcurrentHashMap<>();
    }

    public static AnalyticsConnector getInstance(FirebaseApp app, Context context, Subscriber subscriber) {
        Preconditions.checkNotNull(app);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(context.getApplicationContext());
        // The outer check skips the lock once built; the inner one stops two threads that both saw
        // null from each building one.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.isDefaultApp()) {
                        // Runnable::run delivers each event on the publishing thread.
                        subscriber.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
                            boolean enabled = event.getPayload().enabled;
                            // The listener takes the same lock, so an event fired during setup
                            // waits until instance is assigned.
                            synchronized (AnalyticsConnectorImpl.class) {
                                ((AnalyticsConnectorImpl) instance).appMeasurementSdk.setDataCollectionEnabled(enabled);
                            }
                        });
                        // The flag is only put in the bundle for the default app.
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.isDataCollectionDefaultEnabled());
                    }
                    // Only the first successful call's app and context count; later calls return
                    // this instance and register no listener.
                    instance = new AnalyticsConnectorImpl(MeasurementClient.getInstance(context, null, null, null, bundle).getSdk());
                }
            }
        }
        return instance;
    }
}
