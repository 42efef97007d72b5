// Stand-in for Aliyun face verification (com.aliyun.aliyunface): the user is asked to start; the result answers from the certify ID.
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
