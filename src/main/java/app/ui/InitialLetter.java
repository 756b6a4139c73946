/*
 * Maps a string to an index label: its first letter in upper case, or one of two fixed titles.
 */
package app.ui;

import app.util.StringUtils;

import java.util.regex.Pattern;

public class InitialLetter {
    public static String getInitial(String sub) {
        if (StringUtils.isBlank(sub)) {
            return "定位";
        }
        String first = sub.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(first).matches()) {
            return first.toUpperCase();
        } else if ("0".equals(first)) {
            return "定位";
        } else if ("1".equals(first)) {
            return "热门";
        } else {
            return "定位";
        }
    }
}
