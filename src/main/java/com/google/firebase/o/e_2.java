package com.google.firebase.o;

public final class e_2 {
    /**
     * Returns null instead of failing when the class is missing at runtime.
     */
    public static String a() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
