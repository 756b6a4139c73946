/*
 * Thin Gson wrappers that build a new Gson per call; toJson returns an empty string for a null map
 * without calling Gson.
 */
package app.network.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Json转化帮助类
 */
public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> cls){
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }

    public static <T> String toJson(Map<String, T> map) {
        if (map == null){
            return  "";
        }
        Gson gson = new Gson();
        return gson.toJson(map);
    }

}
