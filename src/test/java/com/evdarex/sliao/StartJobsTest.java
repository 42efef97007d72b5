package com.evdarex.sliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.widget.AppUpgradeDialog;
import com.evdarex.sliao.ui.widget.PrivacyPolicyDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The Application starts once per process (its SDK init refuses a second run), so the start
     * jobs are one walk from the launcher: C1 splash → C2 privacy (agree) → C3 upgrade offer
     * (cancel) → the login screen.
     */
    @Test
    public void c1c2c3_splashPrivacyUpgradeToLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StubServer.STORE.androidVersionCode = 100000;
        Jobs.splash();
        Dialog privacy = Jobs.dialog();
        assertTrue(privacy instanceof PrivacyPolicyDialog);
        assertNotNull(privacy.findViewById(R.id.btn_cancel)); // declining exits the app (not run here)
        privacy.findViewById(R.id.btn_confirm).performClick();
        assertTrue(CommonRepository.getInstance().isPrivacyAgreed());
        Jobs.until(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(LoginActivity.class.getName(), Jobs.next().getComponent().getClassName());
    }
}
