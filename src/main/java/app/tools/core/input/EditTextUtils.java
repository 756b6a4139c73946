package app.tools.core.input;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 输入框限制
 */
public class EditTextUtils {

    /**
     * At most max characters; the filters already set are kept.
     */
    public static void limitLength(EditText editText, int max) {
        addFilter(editText, new InputFilter.LengthFilter(max));
    }

    /**
     * Only Chinese characters, at most max of them; the filters already set are kept.
     */
    public static void limitChars(EditText editText, int max) {
        addFilter(editText, (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept;
        });
        addFilter(editText, new InputFilter.LengthFilter(max));
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] filters = editText.getFilters();
        InputFilter[] result = Arrays.copyOf(filters, filters.length + 1);
        result[filters.length] = filter;
        editText.setFilters(result);
    }
}
