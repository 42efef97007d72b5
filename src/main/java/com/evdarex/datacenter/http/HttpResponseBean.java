/*
 * Gson fills the three fields. data is kept as an untyped JsonElement so each converter can map it
 * onto its own bean later. getCodeMessage gives the localized fallback text that check uses when
 * the server's message is empty.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.google.gson.JsonElement;

/**
 * The envelope of every API response: {"code": 0, "message": "...", "data": {...}}. Code 0 is
 * success.
 */
public class HttpResponseBean {
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }

    public static String getCodeMessage(int code) {
        switch (code) {
            case 1:
                return Utils.getApp().getString(R.string.datacenter_http_code_failed);
            case 2:
                return Utils.getApp().getString(R.string.datacenter_http_code_params_error);
            case -102:
                return Utils.getApp().getString(R.string.datacenter_http_code_unread_limited);
            default:
                // Every other code, such as 9 or 700, gets the generic string with the number
                // itself formatted in.
                return Utils.getApp().getString(R.string.datacenter_http_code_unknown, code);
        }
    }
}
