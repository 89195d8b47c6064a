package com.lorlavel.contactsapp.util;

/**
 * Singleton logging facade whose four level methods take a tag and message and do nothing with
 * them, so a call costs only its argument evaluation.
 */
public final class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {}

    public final void logVerbose(String tag, String message) {
    }

    public final void logDebug(String tag, String message) {
    }

    public final void logInfo(String tag, String message) {
    }

    public final void logWarning(String tag, String message) {
    }
}
