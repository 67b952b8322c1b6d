/*
 * Base for Robolectric tests of the main screen. Each test starts with the record table emptied
 * and a fresh MainActivity driven through setup, and ends with it destroyed. Helpers feed bytes to
 * the activity's Peripheral and events to MeshService. They then run the paused main looper, so
 * posted work finishes before the test reads the screen, the written frames or the sent mesh
 * messages.
 */
package com.privavio.speedtestnew;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privavio.speedtestnew.dbs.DBHelper;
import com.privavio.speedtestnew.units.CommonUtils;
import com.telink.ble.mesh.core.message.MeshMessage;
import com.telink.ble.mesh.core.message.NotificationMessage;
import com.telink.ble.mesh.foundation.MeshService;
import com.telink.ble.mesh.foundation.event.StatusNotificationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Opens the main screen from the launcher and plays the chronograph and the mesh targets. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startWithNoRecords() {
        // The records outlive a screen, and so they outlive a test.
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).deletePatternByAll();
        // Records are cleared first, so the screen opens with none to load.
        openMainScreen();
    }

    protected void openMainScreen() {
        // setup() takes the activity through create, start and resume, so BaseActivity.onCreate
        // has already made mPeripheral.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeMainScreen() {
        controller.pause().stop().destroy();
    }

    /** The chronograph sends a frame. */
    protected void chronograph(int... bytes) {
        activity.mPeripheral.deviceSends(toBytes(bytes));
        // idle(0) runs whatever the frame posted to the main looper, without moving the clock.
        idle(0);
    }

    /** What the app wrote to the chronograph, as hex frames. */
    protected List<String> written() {
        List<String> frames = new ArrayList<>();
        // Frames come out as hex, such as BB01012CFF for sendBullet(300).
        for (byte[] frame : activity.mPeripheral.getWritten()) {
            frames.add(CommonUtils.bytesToHexString(frame));
        }
        return frames;
    }

    /** A mesh target at src sends its params. */
    protected void target(int src, int... params) {
        MeshService.getInstance().dispatchEvent(new StatusNotificationEvent(
                "com.telink.ble.mesh.EVENT_TYPE_NOTIFICATION_MESSAGE_UNKNOWN", new NotificationMessage(src, toBytes(params))));
        idle(0);
    }

    /** The app's mesh messages, as "address:opcode:params" in hex. */
    protected List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (MeshMessage m : MeshService.getInstance().getSentMessages()) {
            // Integer.toHexString gives lowercase with no leading zeros, so address 2 becomes "2",
            // while the params are uppercase two-digit pairs.
            messages.add(Integer.toHexString(m.getDestinationAddress()) + ":" + Integer.toHexString(m.getOpcode()) + ":" + CommonUtils.bytesToHexString(m.getParams()));
        }
        return messages;
    }

    protected void idle(long millis) {
        // Advances the paused looper's clock by millis and runs whatever falls due; idle(6000)
        // lets a new HnNodeInfo's first check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, in real time, until what the app's timer threads posted brings the condition about. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 100 tries of 50 ms, about 5 s, without failing, so the caller must still
        // assert the condition.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows that a list or grid shows. */
    protected List<String> rows(int id) {
        ListAdapter adapter = ((AbsListView) activity.findViewById(id)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each position gets a fresh view with no recycled one, so its text comes straight
            // from getView. A target grid of 32 cells gives 32 strings, blanks included.
            rows.add(((TextView) adapter.getView(i, null, new ListView(activity))).getText().toString());
        }
        return rows;
    }

    private static byte[] toBytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Keeps the low 8 bits, so 0xAA and 0xFF fit in signed bytes.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }
}
