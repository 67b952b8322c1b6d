/*
 * Exercises the grid of mesh targets. Reports are played through target(source, bytes), and the
 * tests read grid cells and the messages sent. Targets appear in the order they first report,
 * numbered from 1, as number, newline, percent. Taps send a target a command, drags reorder the
 * grid, and targets that stop reporting are dropped. The helpers cell and drag address grid
 * children by adapter position and feed raw touch events.
 */
package com.privavio.speedtestnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.privavio.speedtestnew.customview.DragGridView;
import com.telink.ble.mesh.foundation.Event;
import com.telink.ble.mesh.foundation.MeshService;

import org.junit.Test;

import java.util.Arrays;

public class TargetsTest extends AppTestBase {
    /**
     * The event type the app handles as a mesh login.
     */
    private static final String LOGIN = "com.telink.ble.mesh.EVENT_TYPE_AUTO_CONNECT_LOGIN";

    @Test
    public void theHeartbeatFindsTargetsAndLosesSilentOnes() throws InterruptedException {
        // The heartbeat broadcast goes out on its own after the screen opens, so the test polls
        // for it.
        waitUntil(() -> sent().contains("ffff:211c1:BBA46EFF"));
        assertTrue(sent().contains("ffff:211c1:BBA46EFF"));
        // Each target reports twice, and a repeat report does not add a second cell.
        for (int i = 0; i < 2; i++) {
            target(0x11, 0xAA, 0xA4, 80, 0);
            target(0x12, 0xAA, 0xA4, 70, 0);
            target(0x13, 0xAA, 0xA4, 60, 1);
        }
        assertEquals(Arrays.asList("1\n80%", "2\n70%", "3\n60%", ""), rows(R.id.gridview).subList(0, 4));
        // After this 0xA2 report with flag 1, cell 0 shows 90% in the target_on colour.
        target(0x11, 0xAA, 0xA2, 90, 1);
        assertEquals("1\n90%", rows(R.id.gridview).get(0));
        assertEquals(activity.getColor(R.color.target_on), ((ColorDrawable) cell(0).getBackground()).getColor());

        idle(6000);
        // After 6 s of idle time, a message has gone to 0x12 alone.
        assertTrue(sent().contains("12:211c1:BBA200FF"));
        target(0x11, 0xAA, 0xA4, 90, 1);
        target(0x13, 0xAA, 0xA4, 60, 1);
        idle(6000);
        target(0x11, 0xAA, 0xA4, 90, 1);
        target(0x13, 0xAA, 0xA4, 60, 1);
        // 0x12 has been silent for 18 s by the next check.
        idle(12000);
        // Dropping 0x12 renumbers the grid, so 0x13 becomes target 2.
        assertEquals(Arrays.asList("1\n90%", "2\n60%", ""), rows(R.id.gridview).subList(0, 3));
    }

    @Test
    public void aTapTogglesATargetAndADragSwapsPlaces() {
        target(0x11, 0xAA, 0xA4, 80, 0);
        target(0x12, 0xAA, 0xA4, 70, 1);
        target(0x12, 0xAA, 0xA4, 70, 1);
        GridView grid = activity.findViewById(R.id.gridview);
        grid.performItemClick(cell(0), 0, 0);
        grid.performItemClick(cell(1), 1, 1);
        // Cell 5 is empty, so its tap sends nothing, and the last two messages come from cells 0
        // and 1.
        grid.performItemClick(cell(5), 5, 5);
        // Each command holds the opposite of the flag that target last reported: 0 from 0x11 gives
        // 01, and 1 from 0x12 gives 00.
        assertEquals(Arrays.asList("11:211c1:BBA101FF", "12:211c1:BBA100FF"), sent().subList(sent().size() - 2, sent().size()));

        // Dragging cell 1 onto cell 0 swaps the two targets in mDevices and renumbers the cells.
        drag(cell(1), cell(0));
        assertEquals(0x12, activity.mDevices.get(0).meshAddress);
        assertEquals(Arrays.asList("1\n70%", "2\n0%"), rows(R.id.gridview).subList(0, 2));
        // A drop on an empty cell leaves the order as it was.
        drag(cell(1), cell(6));
        assertEquals(0x12, activity.mDevices.get(0).meshAddress);
    }

    @Test
    public void loginQueriesOnOffThenSetsTheTimeUnlessDisconnected() {
        // A login at once broadcasts an on/off query with OnOffGet's 0x8201 opcode and empty
        // params.
        MeshService.getInstance().dispatchEvent(new Event<>(LOGIN));
        idle(0);
        assertTrue(sent().contains("ffff:8201:"));
        // A Time Set broadcast with opcode 0x5C follows 1.5 s later.
        idle(1500);
        assertTrue(sent().get(sent().size() - 1).startsWith("ffff:5c:"));

        int count = sent().size();
        MeshService.getInstance().dispatchEvent(new Event<>(LOGIN));
        // A disconnect inside that delay cancels the pending time set.
        MeshService.getInstance().dispatchEvent(new Event<>("com.telink.ble.mesh.EVENT_TYPE_DISCONNECTED"));
        idle(1500);
        assertFalse(sent().subList(count, sent().size()).toString().contains(":5c:"));
    }

    /**
     * Only visible positions have child views, so the adapter position is shifted by the first
     * visible one. An off-screen position gives null.
     */
    private View cell(int position) {
        DragGridView grid = activity.findViewById(R.id.gridview);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /**
     * Presses 5 px inside the source cell, moves to the same point in the target cell 300 ms later
     * and lifts at 400 ms. It then runs posted work, so the swap lands before the caller checks.
     */
    private void drag(View from, View to) {
        DragGridView grid = activity.findViewById(R.id.gridview);
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        idle(0);
    }
}
