/*
 * Turns Serializable values into strings for SharedPreferences and back. serialize writes the
 * value with Java object serialization and maps the bytes to letters through encodeBytes;
 * deserialize maps the letters back with decodeBytes and reads one object. A null value encodes as
 * the empty string, and null or empty input decodes to null, so the two round-trip. Any failure on
 * either side becomes an IOException carrying the original as its cause.
 */
package com.lorlavel.contactsapp.storage.prefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helper class for performing serialization and deserialization of pertinent
 * objects in shared preferences.
 */
public class ObjectStringCodec {

    // Reverses encodeBytes: every two letters ('a'..'p') give one byte, high nibble first.
    private static byte[] decodeBytes(String s) {
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i += 2) {
            // E.g. "bc" gives (1 << 4) + 2 = 18; an odd length makes charAt(i + 1) throw, which
            // deserialize wraps as an IOException.
            result[i / 2] = (byte) ((s.charAt(i) - 'a') << 4);
            result[i / 2] += (byte) (s.charAt(i + 1) - 'a');
        }
        return result;
    }

    static Object deserialize(String s) throws IOException {
        try {
            if (s == null || s.length() == 0) {
                return null;
            }
            byte[] bytes = decodeBytes(s);
            ByteArrayInputStream bais;
            bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            throw CodecErrors.wrapException("Deserialization error: "
                    + e.getMessage(), e);
        }
    }

    // Writes each byte as two letters from 'a' to 'p', high nibble first.
    private static String encodeBytes(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xf after the shift drops the sign extension of negative bytes; e.g.
            // byte -1 (0xff) becomes "pp", and decoding gives (byte) 240 + 15 = -1 again.
            result.append((char) (((b >> 4) & 0xf) + ((int) 'a')));
            result.append((char) ((b & 0xf) + 'a'));
        }
        return result.toString();
    }

    static String serialize(Serializable value) throws IOException {
        if (value == null) {
            return "";
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            oos.close();
            return encodeBytes(baos.toByteArray());
        } catch (Exception e) {
            throw CodecErrors.wrapException("Serialization error: "
                    + e.getMessage(), e);
        }
    }
}
