package com.evdarex.sliao.sdk;

import static com.evdarex.sliao.Screens.await;

import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.Screens;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The SDK adapters (B39) as the login and logout drive them. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // B39 IM login/logout: logging in logs the user into the IM hub, logging out logs them out
    @Test
    public void b39_imLoginLogout() {
        String userId = Screens.login(1).get("userId").getAsString();
        await(() -> userId.equals(V2TIMManager.getInstance().getLoginUser()));
        AtomicReference<Object> out = new AtomicReference<>();
        VerifyRepository.getInstance().logout().subscribe(out::set, out::set);
        await(() -> out.get() != null && V2TIMManager.getInstance().getLoginUser() == null);
    }
}
