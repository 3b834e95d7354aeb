/*
 * Checks that one normal start of MainActivity registers exactly the expected channels. These are
 * seven app method channels plus one pigeon channel per DeviceControlServiceApi method. The test
 * also checks that a surface_view factory and a tcpProxy exist.
 */
package com.zalvidor.camera.smartcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startSetsUpEveryChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();

        String app = "com.zalvidor.camera.smartcontrol/";
        HashSet<String> expected = new HashSet<>(Arrays.asList(app + "screen_recording_protection_channel",
                app + "trust_manager_bypass", app + "toast", app + "documents", app + "statusbarcontroller",
                app + "tcp_proxy", app + "live_stream"));
        // Each pigeon channel name is the api prefix followed by one method name.
        for (String method : Arrays.asList("reconnect", "getEventVideoUri", "getLiveStreamUri", "connectToDevice",
                "cancelConnection", "startScanning", "stopScanning", "getSessionHeaders")) {
            expected.add("dev.flutter.pigeon.DeviceControlServiceApi." + method);
        }
        // Comparing as sets ignores order, but an extra or a missing channel still fails.
        assertEquals(expected, new HashSet<>(activity.getFlutterEngine().getDartExecutor().getChannels()));
        assertTrue(activity.getFlutterEngine().getPlatformViewsController().getRegistry().getFactory("surface_view") != null);
        assertTrue(activity.tcpProxy != null);
    }
}
