/*
 * Tests the in-app web screen and its JavaScript bridge. The withdraw page is opened with a fixed
 * title. The test checks the title, the loaded URL and that calling getToken on the bridge
 * registered as "moliao" evaluates a callback script carrying the callback id and the stored
 * token. A second page at another URL, opened with no title, gets no script from the same call.
 * Its title then follows the one reported by the page's chrome client.
 */
package com.evdarex.sliao.ui.common.web;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.family.FamilyScreensTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C22: the page opens under its title; the bridge hands the token to the withdraw page only
    @Test
    public void c22_webPageWithBridge() {
        FamilyScreensTest.login(1);
        // The withdraw URL comes from the API config stored locally after login, the same value
        // the page check is expected to compare against.
        String withdraw = CommonRepository.getInstance().getApiConfigFromLocal().getWithdrawUrl();
        WebActivity web = start(WebActivity.class, new Intent().putExtras(WebActivity.createBundle(withdraw, "提现")));
        assertEquals("提现", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(withdraw, shadowOf(view).getLastLoadedUrl());
        JSInterface bridge = (JSInterface) shadowOf(view).getJavascriptInterface("moliao");
        // Callback id 7 is echoed back in the evaluated script, which is how the page would match
        // the reply.
        bridge.getToken("{\"callbackId\":7}");
        // The reply may be posted later, so the test waits for any evaluated script before reading
        // it.
        await(() -> shadowOf(view).getLastEvaluatedJavascript() != null);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("hybrid.__onCallNativeCallback("));
        assertTrue(js, js.contains("\"callbackId\":7") && js.contains(SelfRepository.getInstance().getSelfTokenFromLocal()));

        // Null title, so the screen's title comes only from the page below.
        WebActivity other = start(WebActivity.class, new Intent().putExtras(WebActivity.createBundle(StubServer.baseUrl() + "/page/other", null)));
        WebView otherView = other.findViewById(R.id.web_view);
        ((JSInterface) shadowOf(otherView).getJavascriptInterface("moliao")).getToken("{\"callbackId\":8}");
        // Runs pending main-thread work so any evaluation the bridge posted would already be
        // recorded before asserting there was none.
        com.evdarex.sliao.Screens.idle();
        assertNull(shadowOf(otherView).getLastEvaluatedJavascript());
        // Simulates the page reporting its own title through the chrome client.
        shadowOf(otherView).getWebChromeClient().onReceivedTitle(otherView, "别的页面");
        assertEquals("别的页面", ((TextView) other.findViewById(R.id.tv_title)).getText().toString());
    }
}
