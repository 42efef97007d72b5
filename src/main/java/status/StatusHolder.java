package status;

/**
 * The current call's state ("up" while the call is connected).
 */
public class StatusHolder {
    public static String status = "";
}
