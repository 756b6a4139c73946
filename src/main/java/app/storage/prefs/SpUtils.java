package app.storage.prefs;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * 偏好存储（Hawk）。MyApp 启动时调用 init
 */
public class SpUtils {

    private static SpUtils instance;

    private final Context context;

    private SpUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SpUtils getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    public void init() {
        Hawk.init(context).build();
    }

    /**
     * Returns def when nothing is stored under key.
     */
    public static <T> T get(String key, T def) {
        return Hawk.get(key, def);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object value) {
        Hawk.put(key, value);
    }
}
