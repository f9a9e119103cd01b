/*
 * Starts the about screen with Robolectric, taps its back view and checks that the activity is
 * finishing; AppTest's static block has already started GatewayServer when no gateway.port is set.
 */
package com.brinonia.edsrbije;

import static org.junit.Assert.assertTrue;

import com.brinonia.edsrbije.activities.AboutApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAppTest extends AppTest {
    @Test
    public void startsWithItsLayoutAndBackFinishes() {
        AboutApp activity = Robolectric.setupActivity(AboutApp.class);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
