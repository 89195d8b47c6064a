package com.google.firebase.o;

public final class e_2 {
    /**
     * Returns null instead of failing when the class is missing at runtime.
     */
    public static String a() {
        try {
            return d.a_2.f.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
