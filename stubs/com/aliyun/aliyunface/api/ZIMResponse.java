// Stand-in for Aliyun face verification (com.aliyun.aliyunface): the user is asked to start; the result answers from the certify ID.
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    /** 1000 passed, 1001 system error, 1003 user quit, 2006 not passed. */
    public int code;
    public String reason;
    public String msg;

    ZIMResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
        this.msg = reason;
    }
}
