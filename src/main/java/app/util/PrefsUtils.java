/*
 * Reads and writes typed values in the private SharedPreferences file "share_data". The runtime
 * type of the default or the value picks the typed getter or putter. Writes go through
 * EditorCompat, which calls apply by reflection and falls back to commit. clear uses the context
 * it is given, while get and put use the app context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvonor.common_lib.App;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {
    public static Object get(String key, Object defaultValue) {
        SharedPreferences preferences = App.getAppContext().getSharedPreferences("share_data", Context
                .MODE_PRIVATE);

        // The default's type chooses the getter, so it must match how the key was stored. For
        // example, get("count", 0) calls getInt and returns an Integer. Any other type, including
        // a null default, returns null.
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }

    public static void put(String key, Object value) {
        SharedPreferences preferences = App.getAppContext().getSharedPreferences("share_data", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value == null) {
            editor.putString(key, null);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }

        EditorCompat.apply(editor);
    }

    public static class EditorCompat {
        /**
         * Resolved once when the class loads. It is null if the editor has no public apply method.
         */
        public static final Method applyMethod = findApplyMethod();

        public static void apply(SharedPreferences.Editor editor) {
            // A reflective failure is swallowed and falls through to commit, which writes
            // synchronously, whereas apply writes in the background.
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
            editor.commit();
        }

        public static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // returns null
            }
            return null;
        }
    }

    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        PrefsUtils.EditorCompat.apply(editor);
    }

}
