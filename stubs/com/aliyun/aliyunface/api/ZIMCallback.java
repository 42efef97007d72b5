// Stand-in for Aliyun face verification (com.aliyun.aliyunface): the user is asked to start; the result answers from the certify ID.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
