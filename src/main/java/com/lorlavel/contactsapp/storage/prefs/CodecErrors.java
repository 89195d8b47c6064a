package com.lorlavel.contactsapp.storage.prefs;

import java.io.IOException;

/**
 * Utility methods for encoder and decoder classes.
 */
public class CodecErrors {

    /**
     * Wraps the cause in an IOException that carries the cause's message
     * and stack trace.
     */
    static IOException wrapException(String message, Throwable cause) {
        IOException e = new IOException(message + " [" + cause.getMessage()
                + "]", cause);
        e.setStackTrace(cause.getStackTrace());
        return e;
    }

}
