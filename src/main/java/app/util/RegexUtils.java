/*
 * Regex checks that count a null or empty input as a non-match. isPhoneNumber accepts exactly
 * eleven digits that start with 1.
 */
package app.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegexUtils {

    public static boolean matches(String pattern, String input) {
        return !TextUtils.isEmpty(input)
                && Pattern.matches(pattern, input);
    }

    public static boolean isPhoneNumber(String number) {
        return matches("^1[0-9]{10}$", number);
    }
}
