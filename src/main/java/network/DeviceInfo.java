package network;

/**
 * The User-Agent the client sends.
 */
public class DeviceInfo {
    public static String userAgent = System.getProperty("http.agent", "moliaoplus");
}
