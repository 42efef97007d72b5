package cache;

import storage.PreferenceUtil;

/**
 * The signed-in account as the server returned it at login, and the phone and password last used.
 */
public class MobileCache {
    private static final String MOBILE = "MOBILE";
    private static final String PASSWORD = "PASSWORD";
    private static final String TOKEN = "TOKEN";
    private static final String USER_ID = "USER_ID";
    private static final String AVATAR = "AVATAR";
    private static final String USER_TYPE = "USER_TYPE";
    private static final String URL_SUFFIX = "URL_SUFFIX";

    public static void saveMobile(String mobile) {
        PreferenceUtil.getInstance().putString(MOBILE, mobile);
    }

    public static String getMobile() {
        return PreferenceUtil.getInstance().getString(MOBILE);
    }

    public static void savePassword(String password) {
        PreferenceUtil.getInstance().putString(PASSWORD, password);
    }

    public static String getPassword() {
        return PreferenceUtil.getInstance().getString(PASSWORD);
    }

    public static void saveLogin(String token, String userId, String avatar, int userType) {
        PreferenceUtil p = PreferenceUtil.getInstance();
        p.putString(TOKEN, token);
        p.putString(USER_ID, userId);
        p.putString(AVATAR, avatar);
        p.putInt(USER_TYPE, userType);
        p.putString(URL_SUFFIX, "?token=" + token);
    }

    public static void clearLogin() {
        PreferenceUtil.getInstance().remove(TOKEN, USER_ID, AVATAR, USER_TYPE, URL_SUFFIX, PASSWORD);
    }

    public static String getToken() {
        return PreferenceUtil.getInstance().getString(TOKEN);
    }

    public static String getUserId() {
        return PreferenceUtil.getInstance().getString(USER_ID);
    }

    public static String getAvatar() {
        return PreferenceUtil.getInstance().getString(AVATAR);
    }

    public static int getUserType() {
        return PreferenceUtil.getInstance().getInt(USER_TYPE);
    }

    public static String getUrlSuffix() {
        return PreferenceUtil.getInstance().getString(URL_SUFFIX);
    }
}
