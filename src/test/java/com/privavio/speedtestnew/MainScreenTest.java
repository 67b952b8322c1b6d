/*
 * Checks the launch wiring and the main screen's first state: the launcher intent's activity, the
 * application class and the default texts. Also checks the button that closes the screen.
 */
package com.privavio.speedtestnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestBase {
    @Test
    public void opensFromTheLauncherWithItsDefaults() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.privavio.speedtestnew");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppInscan);
        // Nine rounds is the starting count.
        assertEquals("9", text(R.id.lunshu));
        assertEquals("Standard", text(R.id.modelname));
        assertEquals("0", text(R.id.bullet));
        assertEquals("No Device", text(R.id.tv_flash));
        assertEquals("Start", text(R.id.start_btn));
        assertFalse(shown(R.id.fullsrcenn));
    }

    @Test
    public void backLeavesTheScreen() {
        // Clicking blueconnect finishes the activity.
        click(R.id.blueconnect);
        assertTrue(activity.isFinishing());
    }
}
