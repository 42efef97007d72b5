package com.evdarex.sliao.ui.common.web;

import static com.evdarex.sliao.ui.message.family.Steps.*;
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
    public void c22_webPageAndBridge() {
        login(user("网页用户", 1));
        String withdraw = CommonRepository.getInstance().getApiConfigFromLocal().getWithdrawUrl();
        WebActivity act = start(WebActivity.class, new Intent().putExtras(WebActivity.createBundle(withdraw, "提现")));
        assertEquals("提现", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        WebView web = act.findViewById(R.id.web_view);
        assertEquals(withdraw, shadowOf(web).getLastLoadedUrl());
        JSInterface bridge = (JSInterface) shadowOf(web).getJavascriptInterface("moliao");
        bridge.getToken("{\"callbackId\":7}");
        idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("hybrid.__onCallNativeCallback("));
        assertTrue(js, js.contains(SelfRepository.getInstance().getSelfTokenFromLocal()) && js.contains("\"callbackId\":7"));

        String other = StubServer.baseUrl() + "/page/other";
        WebActivity page = start(WebActivity.class, new Intent().putExtras(WebActivity.createBundle(other, null)));
        WebView otherWeb = page.findViewById(R.id.web_view);
        ((JSInterface) shadowOf(otherWeb).getJavascriptInterface("moliao")).getToken("{\"callbackId\":8}");
        idle();
        assertNull(shadowOf(otherWeb).getLastEvaluatedJavascript());
    }
}
