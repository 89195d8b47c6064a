// A stand-in for the services' precondition checks (com.google.android.gms.common.internal):
// h throws NullPointerException for null, else gives the value back.
package com.google.android.gms.common.internal;

public class j {
    public static <T> T h(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
