// A stand-in for the measurement service's API (com.google.android.gms.measurement.a): it keeps
// whether data collection is on; a(boolean) changes it.
package com.google.android.gms.measurement.a;

public class a_2 {
    public boolean enabled;

    public a_2(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
