package api;

import java.util.HashMap;
import java.util.Map;

import cache.MobileCache;

/**
 * The signed-in user's parameters sent with verification requests.
 */
public class ApiParams {

    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", MobileCache.getToken());
        params.put("userId", MobileCache.getUserId());
        return params;
    }
}
