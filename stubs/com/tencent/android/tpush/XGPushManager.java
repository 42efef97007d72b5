// Stand-in for Tencent push TPNS (com.tencent.android.tpush): records registration and accounts; nothing is pushed.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XGPushManager {
    public static class AccountInfo {
        public final int accountType;
        public final String account;

        public AccountInfo(int accountType, String account) {
            this.accountType = accountType;
            this.account = account;
        }
    }

    static String token;
    static final List<AccountInfo> accounts = new ArrayList<>();

    /** Registers this device; the data given back is its token. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (context == null) {
            callback.onFail(null, 10001, "context is null");
            return;
        }
        if (token == null) {
            // A name-based UUID of the package name with its dashes removed, so every install of
            // the app gets the same token, whereas TPNS gets its token from its server.
            token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        }
        callback.onSuccess(token, 0);
    }

    public static synchronized void upsertAccounts(Context context, List<AccountInfo> accountInfos, XGIOperateCallback callback) {
        if (token == null) {
            callback.onFail(null, 10004, "push not registered");
            return;
        }
        for (AccountInfo a : accountInfos) {
            accounts.removeIf(o -> o.accountType == a.accountType);
            accounts.add(a);
        }
        callback.onSuccess(null, 0);
    }

    public static synchronized void clearAccounts(Context context, XGIOperateCallback callback) {
        accounts.clear();
        callback.onSuccess(null, 0);
    }

}
