// A stand-in for the measurement service's client (c.b.a.a.d.c): b makes one from its settings
// bundle; e() is its API, data collection on unless "dataCollectionDefaultEnabled" is false.
package c.b.a.a.d.c;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.a.a_2;

public class g {
    private final a_2 api;

    private g(Bundle bundle) {
        api = new a_2(bundle.getBoolean("dataCollectionDefaultEnabled", true));
    }

    public static g b(Context context, String a, String b, String c, Bundle bundle) {
        return new g(bundle);
    }

    public a_2 e() {
        return api;
    }
}
