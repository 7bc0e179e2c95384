/*
 * Checks that Robolectric starts the app as BaseApplication and that its start-up logs "Init
 * success" under tag "pbq", which shows that the SDK init callback ran.
 */
package com.privera.android.horque;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    @Test
    public void startInitialisesTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(ShadowLog.getLogsForTag("pbq").stream().anyMatch(log -> log.msg.equals("Init success")));
    }
}
