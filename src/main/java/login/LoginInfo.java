package login;

/**
 * The phone and password typed on the login screen, for the login that follows.
 */
public class LoginInfo {
    static String phone = "";
    static String password = "";

    public static void init() {
        phone = "";
        password = "";
    }

    public static void setPhone(String value) {
        phone = value;
    }

    public static void setPassword(String value) {
        password = value;
    }
}
