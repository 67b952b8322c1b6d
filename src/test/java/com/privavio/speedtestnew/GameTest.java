/*
 * Plays whole games on the main screen. Targets report in over the mesh through target(), and
 * shots come from the chronograph through chronograph(). The tests check the round counter, the
 * Start/Finish button, the mesh messages sent and the rows logged. Sent messages read as
 * destination, opcode and parameter hex, where ffff addresses every target.
 */
package com.privavio.speedtestnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class GameTest extends AppTestBase {
    @Test
    public void aGameRunsItsRoundsToGameOver() throws InterruptedException {
        // With no target and no chronograph yet, Start does not begin a game.
        click(R.id.start_btn);
        assertEquals("Start", text(R.id.start_btn));
        activity.mPeripheral.deviceConnected();
        target(0x11, 0xAA, 0xA4, 80, 0);
        click(R.id.modeswtich);
        assertEquals("Random", text(R.id.modelname));
        click(R.id.modeswtich);
        assertEquals("Standard", text(R.id.modelname));
        click(R.id.lunshu);
        Dialog rounds = ShadowDialog.getLatestDialog();
        // An empty round count is refused and the dialog stays open.
        rounds.findViewById(R.id.btn_ok_around).performClick();
        assertTrue(rounds.isShowing());
        ((EditText) rounds.findViewById(R.id.et_around)).setText("2");
        rounds.findViewById(R.id.btn_ok_around).performClick();
        assertEquals("2", text(R.id.lunshu));

        click(R.id.start_btn);
        assertEquals("Finish", text(R.id.start_btn));
        // Start broadcasts one command at once and a second one later, after which the timer reads
        // 00:00.
        assertTrue(sent().contains("ffff:211c1:BBA102FF"));
        waitUntil(() -> sent().contains("ffff:211c1:BBA103FF"));
        assertEquals("00:00", text(R.id.jishitext));

        // A shot followed by a hit report from target 0x11 completes round 1, so the count drops
        // from 2 to 1.
        chronograph(0xAA, 0x05, 0x02, 0x27, 0x10, 0xFF);
        target(0x11, 0xAA, 0xA1, 0x02, 0xFF);
        assertEquals("1", text(R.id.lunshu));
        chronograph(0xAA, 0x05, 0x02, 0x27, 0x10, 0xFF);
        // At this point the list holds the first shot, the round 1 summary and this second shot.
        waitUntil(() -> rows(R.id.listview).size() == 3);
        // The second report ends round 2 with no rounds left, so the game stops by itself.
        target(0x11, 0xAA, 0xA1, 0x02, 0xFF);
        assertEquals("0", text(R.id.lunshu));
        assertEquals("Start", text(R.id.start_btn));

        List<String> rows = rows(R.id.listview);
        // The eight rows are each round's rows, both round summaries again, and a Total.
        assertEquals(8, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("100.00m/s  0.00g  0.00mm  Target 1  00:00~") && rows.get(0).endsWith("Hit"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Round 1/2") && rows.get(1).endsWith("Hit 1  Miss 0  Shots 1  100%"));
        assertTrue(rows.get(2), rows.get(2).contains("Target -") && rows.get(2).endsWith("Miss"));
        assertEquals("Abnormal", rows.get(3));
        assertTrue(rows.get(4), rows.get(4).startsWith("Round 2/2") && rows.get(4).endsWith("Hit 0  Miss 1  Shots 1  0%"));
        // At game over, both round summaries are listed again before the total.
        assertEquals(rows.get(1), rows.get(5));
        assertEquals(rows.get(4), rows.get(6));
        // 1 hit out of 2 shots gives 50%.
        assertTrue(rows.get(7), rows.get(7).startsWith("Total") && rows.get(7).endsWith("Hit 1  Miss 1  Shots 2  50%"));

        // With the round count at 0, Start shows the rounds dialog.
        click(R.id.start_btn);
        assertTrue(rounds.isShowing());
    }

    @Test
    public void finishStopsEarlyWithoutTotalsAndANewTargetStopsTheGame() {
        // No chronograph is connected here, and a target report alone is enough to start.
        target(0x11, 0xAA, 0xA4, 80, 0);
        click(R.id.start_btn);
        target(0x11, 0xAA, 0xA1, 0x02, 0xFF);
        // Finish ends the game after one round. Two rows remain, the hit row and the summary for
        // the default 9 rounds, with no Total.
        click(R.id.start_btn);
        assertEquals("Start", text(R.id.start_btn));
        assertEquals(2, rows(R.id.listview).size());
        assertTrue(rows(R.id.listview).get(1).startsWith("Round 1/9"));

        click(R.id.start_btn);
        // A target not seen before, 0x12, stops the running game.
        target(0x12, 0xAA, 0xA4, 80, 0);
        assertEquals("Start", text(R.id.start_btn));
    }

    @Test
    public void withoutTheChronographAHitLogsATargetOnlyRow() {
        target(0x11, 0xAA, 0xA4, 80, 0);
        target(0x12, 0xAA, 0xA4, 80, 0);
        click(R.id.start_btn);
        // 0x12 was the second target to report, so it is Target 2. With no chronograph, the row
        // has no speed fields and both times read 00:00.
        target(0x12, 0xAA, 0xA1, 0x02, 0xFF);
        assertEquals("[Target 2  00:00~00:00]", rows(R.id.listview).toString());
    }
}
