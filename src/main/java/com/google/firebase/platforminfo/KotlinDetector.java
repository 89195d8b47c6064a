/*
 * Returns the Kotlin runtime version string, or null when the Kotlin classes are absent at
 * runtime.
 */
package com.google.firebase.platforminfo;

public final class KotlinDetector {
    public static String detectVersion() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
