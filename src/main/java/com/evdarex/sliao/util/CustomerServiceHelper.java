package com.evdarex.sliao.util;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;

/**
 * Opens the customer service page. The user id handed over is the user the page asks for through
 * JSInterface.getLoginUser when nobody is logged in, such as a user whose login was refused.
 */
public class CustomerServiceHelper {
    private static CustomerServiceHelper sInstance;

    private Long mServiceUserId;

    private CustomerServiceHelper() {
    }

    public static CustomerServiceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CustomerServiceHelper();
        }
        return sInstance;
    }

    public void toService(Activity activity, Long userId) {
        mServiceUserId = userId;
        RouterImpl.getInstance().toWeb(activity, getServiceUrl(), Utils.getApp().getString(R.string.app_common_customer_service));
    }

    public String getServiceUrl() {
        return CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl();
    }

    public TUser getServiceUserInfo() {
        if (mServiceUserId == null) {
            return null;
        }
        TUser user = new TUser();
        user.setUserId(mServiceUserId);
        return user;
    }
}
