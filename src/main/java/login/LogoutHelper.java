package login;

import android.app.Activity;

import com.evdarex.datacenter.repository.VerifyRepository;

import cache.MobileCache;
import io.reactivex.internal.functions.Functions;

/**
 * Logs out: the app's own session ends (its logout opens the app's login screen in place of
 * everything) and the stored password is dropped.
 */
public class LogoutHelper {

    public static void logout(Activity activity) {
        VerifyRepository.getInstance().logout()
                .doFinally(MobileCache::clearLogin)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }
}
