/*
 * Covers the app's start: a first launch of the splash stores the account from the configuration
 * and starts DialerService, and a second launch while the service runs goes straight on to the
 * root without provisioning again.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.Phone;
import com.elvalio.itelmobiledialer.service.DialerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void splashStoresAccountAndStartsService() {
        AppHost host = new AppHost();
        host.launch(SplashScreen.class, null);
        SharedPreferences prefs = host.app.getSharedPreferences("MobileDialer", 0);
        assertEquals("OPERATOR_CODE", prefs.getString("op_code", ""));
        assertEquals("8801000000000", prefs.getString("username", ""));
        assertEquals("PASSWORD", prefs.getString("password", ""));
        // One step lets the start request create the service.
        host.step();
        DialerService service = host.service(DialerService.class);
        assertNotNull("DialerService was started and created", service);
        // No try-with-resources here, so the host is closed by hand.
        host.close();
    }

    @Test
    public void openedAgainWhileTheServiceRunsHandsOverWithoutProvisioningAgain() throws Exception {
        try (Phone p = new Phone().registered()) {
            assertTrue(p.await(() -> p.host.find(RootActivity.class) != null));
            // Back on the root leaves the service running; clearing dialpad drops what the first
            // start sent, so only updates after the relaunch count.
            p.host.find(RootActivity.class).onBackPressed();
            p.dialpad.clear();
            p.launch();
            assertTrue(p.await(() -> p.host.top() instanceof RootActivity));
            // The relaunched root gets the operator's name and website as extras.
            assertEquals("Example Operator", p.host.top().getIntent().getStringExtra("operator_name"));
            assertEquals("www.example.com", p.host.top().getIntent().getStringExtra("operator_website"));
            assertNull("no provisioning again", p.dialpad.get("update_display_status"));
        }
    }
}
