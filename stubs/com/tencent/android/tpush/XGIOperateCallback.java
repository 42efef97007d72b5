// Stand-in for Tencent push TPNS (com.tencent.android.tpush): records registration and accounts; nothing is pushed.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
