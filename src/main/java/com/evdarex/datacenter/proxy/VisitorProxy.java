/*
 * Tracks the number of new profile visitors reported by the visit API and tells one registered
 * listener when that number changes. The count is refreshed by getNewVisitors and reset to 0 when
 * a LogoutEvent arrives on VerifyRepository's event bus.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.NewVisitorsBean;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitorProxy {

    private static VisitorProxy sInstance;
    private int newVisitorNum = 0;
    private Listener mListener;
    private VisitorProxy() {
        // Because registration happens in the constructor, the logout reset works as soon as
        // getInstance has been called once.
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static VisitorProxy getInstance() {
        if (sInstance == null) {
            sInstance = new VisitorProxy();
        }
        return sInstance;
    }

    /**
     * Only one listener is held; a new call replaces the previous one, and null stops
     * notifications.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    public Single<NewVisitorsBean> getNewVisitors() {
        // The count is stored on the main thread, so listener calls from here and from onLogout
        // both happen there.
        return Api.newVisitors().observeOn(AndroidSchedulers.mainThread()).map(bean -> {
            setNewVisitorNum(bean.getNum());
            return bean;
        });
    }

    public int getNewVisitorNum() {
        return newVisitorNum;
    }

    private void setNewVisitorNum(int num) {
        // An unchanged count does not notify, so repeated fetches that return the same number stay
        // silent.
        if (newVisitorNum == num) {
            return;
        }

        newVisitorNum = num;
        if (mListener != null) {
            mListener.onNewVisitorNumChanged(this, num);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent e) {
        setNewVisitorNum(0);
    }

    public interface Listener {
        void onNewVisitorNumChanged(VisitorProxy proxy, int num);
    }
}
