package com.evdarex.sliao.sdk;

import static com.evdarex.sliao.Screens.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The SDK adapters (B39, B40) as the app drives them. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // B40 IM adapter: the helper the app hands the chat kit reads custom messages' types and briefs
    @Test
    public void b40_messageBriefs() {
        if (TUIKit.getHelper() == null) {
            // the chat kit starts once the privacy agreement is accepted, as the start screen asks
            com.evdarex.datacenter.repository.CommonRepository.getInstance().agreePrivacy();
            await(() -> TUIKit.getHelper() != null);
        }
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        V2TIMMessage text = V2TIMManager.getMessageManager().createCustomMessage(
                "{\"type\":3025,\"data\":{\"content\":\"晚上好\"}}".getBytes(StandardCharsets.UTF_8));
        assertEquals(Integer.valueOf(3025), helper.resolveMessageCustomType(text));
        assertEquals("晚上好", helper.resolveMessageBrief(text).toString());
        V2TIMMessage broken = V2TIMManager.getMessageManager().createCustomMessage("?".getBytes(StandardCharsets.UTF_8));
        assertNull(helper.resolveMessageCustomType(broken));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_im_message_brief_unknown), helper.resolveMessageBrief(broken).toString());
    }

    // B39 IM login/logout: logging in logs the user into the IM hub, logging out logs them out
    @Test
    public void b39_imLoginLogout() {
        AtomicReference<Object> before = new AtomicReference<>();
        VerifyRepository.getInstance().logout().subscribe(before::set, before::set);
        await(() -> before.get() != null);
        String userId = Screens.login(1).get("userId").getAsString();
        await(() -> userId.equals(V2TIMManager.getInstance().getLoginUser()));
        AtomicReference<Object> out = new AtomicReference<>();
        VerifyRepository.getInstance().logout().subscribe(out::set, out::set);
        await(() -> out.get() != null && V2TIMManager.getInstance().getLoginUser() == null);
    }
}
