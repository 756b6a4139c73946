/*
 * Keeps login state, phone number and the chosen category in key-value preferences through
 * SpUtils; each method reads or writes stored keys directly, with no copy kept in memory.
 * clearLogin resets the login and category keys together but leaves the stored phone untouched.
 */
package app.session;

import app.storage.prefs.SpUtils;

public class UserSession {


    public static boolean isUserLogin() {
        return SpUtils.get("is_user_login", false);
    }

    public static String getUserPhone() {
        return SpUtils.get("user_phone", "");
    }


    /**
     * The phone is not written here; setUserPhone stores it separately.
     */
    public static void saveLogin(String uid, String h_token) {
        SpUtils.put("is_user_login", true);
        SpUtils.put("user_id", uid);
        SpUtils.put("h_token", h_token);
    }

    public static void clearLogin() {
        SpUtils.put("is_user_login", false);
        SpUtils.put("user_id", "");
        SpUtils.put("h_token", "");
        SpUtils.put("category_id", 0);
        SpUtils.put("category_name", "");
    }

    public static int getCategoryId() {
        return SpUtils.get("category_id", 0);
    }

    public static String getCategoryName() {
        return SpUtils.get("category_name", "");
    }

    public static void setCategoryName(String name) {
        SpUtils.put("category_name", name);
    }

    public static void setCategoryId(int id) {
        SpUtils.put("category_id", id);
    }

    public static void setUserPhone(String phone) {
        SpUtils.put("user_phone", phone);
    }
}
