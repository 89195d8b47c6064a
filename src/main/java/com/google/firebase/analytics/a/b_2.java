package com.google.firebase.analytics.a;

import android.content.Context;
import android.os.Bundle;

import c.b.a.a.d.c.g;

import com.google.android.gms.common.internal.j;
import com.google.firebase.c_2;
import com.google.firebase.k.d_2;

import java.util.concurrent.ConcurrentHashMap;

public class b_2 implements a_2 {
    private static volatile a_2 b;
    private final com.google.android.gms.measurement.a.a_2 a;

    private b_2(com.google.android.gms.measurement.a.a_2 measurement) {
        j.h(measurement);
        this.a = measurement;
        new ConcurrentHashMap<>();
    }

    /**
     * Returns one shared instance per process. All arguments must be non-null, and so must the
     * application context.
     */
    public static a_2 a(c_2 app, Context context, d_2 subscriber) {
        j.h(app);
        j.h(context);
        j.h(subscriber);
        j.h(context.getApplicationContext());
        if (b == null) {
            synchronized (b_2.class) {
                // Checked again under the lock, so concurrent first calls create only one
                // instance.
                if (b == null) {
                    Bundle bundle = new Bundle(1);
                    if (app.q()) {
                        subscriber.a(com.google.firebase.a_2.class, Runnable::run, event -> {
                            boolean enabled = ((com.google.firebase.a_2) event.a()).a;
                            // The listener takes the same lock, so an event fired during setup
                            // waits until b is assigned.
                            synchronized (b_2.class) {
                                ((b_2) b).a.a(enabled);
                            }
                        });
                        // The flag is only put in the bundle when app.q() is true.
                        bundle.putBoolean("dataCollectionDefaultEnabled", app.p());
                    }
                    b = new b_2(g.b(context, null, null, null, bundle).e());
                }
            }
        }
        return b;
    }
}
