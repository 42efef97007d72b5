package cache;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;

import storage.PreferenceUtil;

/**
 * The signed-in account, as the app's own session holds it (one token and user for both sets of
 * screens), and the phone and password last used.
 */
public class MobileCache {
    private static final String MOBILE = "MOBILE";
    private static final String PASSWORD = "PASSWORD";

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

    /**
     * The token a login returned becomes the app's session token; the app's login on it fills the
     * rest.
     */
    public static void saveLogin(String token) {
        SelfInfoProxy.getInstance().setToken(token);
    }

    public static void clearLogin() {
        PreferenceUtil.getInstance().remove(PASSWORD);
        SelfInfoProxy.getInstance().setToken(null);
    }

    public static String getToken() {
        String token = SelfInfoProxy.getInstance().getToken();
        return token == null ? "" : token;
    }

    public static String getUserId() {
        SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
        return info == null ? "" : String.valueOf(info.getUserId());
    }

    public static String getAvatar() {
        TUser user = SelfInfoProxy.getInstance().getUserInfo();
        return user == null ? "" : user.getPortrait();
    }

    /**
     * 2 for a woman's account (the app's gender 0), the ones that set chat prices and cash out;
     * otherwise 1.
     */
    public static int getUserType() {
        TUser user = SelfInfoProxy.getInstance().getUserInfo();
        return user != null && user.getGender() == 0 ? 2 : 1;
    }

    public static String getUrlSuffix() {
        return "?token=" + getToken();
    }
}
