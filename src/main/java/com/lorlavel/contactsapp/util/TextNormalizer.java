/*
 * Strips accents from text. NFD splits accented letters into a base letter plus combining marks,
 * and the regex removes those marks. The stroked D has no decomposition, so it is mapped to d
 * separately.
 */
package com.lorlavel.contactsapp.util;

import java.text.Normalizer;
import java.util.regex.Pattern;

public final class TextNormalizer {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public static String removeDiacritics(String s) {
            String temp = Normalizer.normalize(s, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            String result = pattern.matcher(temp).replaceAll("");
            // Both cases become lowercase d, so "Đà" ends up as "da" after the grave mark is
            // removed.
            result = result.replace("Đ", "d");
            result = result.replace("đ", "d");
            return result;
        }
    }
}
