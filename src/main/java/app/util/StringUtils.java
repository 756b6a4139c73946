/*
 * Null-tolerant string helpers: blank and empty tests, trimming, splitting and joining on commas,
 * and colouring regex matches in a spannable. The blank-based helpers treat null, whitespace-only
 * text and the literal text "null" the same, so their equality and prefix checks compare trimmed
 * forms.
 */
package app.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isBlank(@Nullable CharSequence cs) {
        // The "null" check compares the untrimmed text and only succeeds for a String, so " null "
        // is not blank.
        return cs == null || cs.toString().trim().length() == 0 || "null".equals(cs);
    }

    public static boolean isNotBlank(@Nullable CharSequence cs) {
        return !isBlank(cs);
    }

    public static boolean isEmpty(@Nullable CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence cs) {
        return !isEmpty(cs);
    }

    public static String trimToEmpty(@Nullable final String str) {
        // For example, null, "   " and "null" all become "".
        return isBlank(str) ? "" : str.trim();
    }

    public static boolean equalsIgnoreSpace(String str1, String str2) {
        return trimToEmpty(str1).equals(trimToEmpty(str2));
    }

    public static boolean startsWithIgnoreSpace(String str, String start) {
        // A blank start trims to "", so the result is then always true.
        return trimToEmpty(str).startsWith(trimToEmpty(start));
    }

    public static ArrayList<String> splitToList(String str) {
        try {
            String[] array = str.split(",");
            // split drops trailing empty pieces: "a,,b," gives [a, "", b], while "" gives one
            // empty element. A null input throws, and the exception is caught into an empty list.
            ArrayList<String> result = new ArrayList<>(array.length);
            Collections.addAll(result, array);
            return result;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static String joinWithComma(List<String> list) {
        StringBuilder result = new StringBuilder();
        for (String s : list) {
            // The separator depends on what has been written so far, so leading empty strings add
            // no comma: ["", "b"] joins to "b". An empty list gives "".
            if (result.length() > 0) result.append(",");
            result.append(s);
        }
        return result.toString();
    }

    public static SpannableStringBuilder highlightMatches(String haystack, String regex) {
        final SpannableStringBuilder style = new SpannableStringBuilder(haystack);
        int foregroundColorSpan = Color.parseColor("#007FFF");
        // The pattern is compiled on each call, and an invalid regex throws from here.
        Pattern pattern = Pattern.compile(regex);

        // find all matches of the search term and highlight them
        Matcher m = pattern.matcher(haystack);
        // Each match gets its own span. A zero-length match gives an empty span.
        while (m.find()) {
            style.setSpan(new ForegroundColorSpan(foregroundColorSpan), m.start(), m.end(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return style;
    }

}
