/*
 * Drives the main screen through the chronograph side of the Peripheral stub. The tests play the
 * device's connect, disconnect and data frames through the base class helpers. They then read back
 * view texts, view visibility and the frames the app wrote. Frames the device sends begin 0xAA and
 * end 0xFF. Frames the app writes are compared as hex strings that begin BB and end FF.
 */
package com.privavio.speedtestnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.privavio.speedtestnew.customview.SpinnerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class ChronographTest extends AppTestBase {
    @Test
    public void connectSendsTheParamsAndDisconnectStopsTheGame() {
        activity.mPeripheral.deviceConnected();
        // Posted work is run first, so the frame the app writes on connect is in place before the
        // list is compared.
        idle(0);
        assertEquals(Arrays.asList("BB0200010001FF"), written());
        chronograph(0xAA, 0x03, 0x01, 0xFF);
        chronograph(0xAA, 0x06, 90, 0xFF);
        assertEquals("ON", text(R.id.tv_flash));
        assertTrue(shown(R.id.dianliang));
        // A target reports in so that Start has something to play against.
        target(0x11, 0xAA, 0xA4, 80, 0);
        click(R.id.start_btn);
        assertEquals("Finish", text(R.id.start_btn));

        // Losing the chronograph in mid-game ends the game and resets the flash text and the power
        // indicator.
        activity.mPeripheral.deviceDisconnected();
        idle(0);
        assertEquals("No Device", text(R.id.tv_flash));
        assertFalse(shown(R.id.dianliang));
        assertEquals("Start", text(R.id.start_btn));
    }

    @Test
    public void aShotShowsSpeedAndEnergyInBothUnitsAndKindTwoIsLogged() throws InterruptedException {
        // Frame 0x02 carries 0x01C2 = 450 and 0x0019 = 25, shown as 4.50 mm and 0.25 g. The
        // diameter comes first, as the echo in the weight test confirms.
        chronograph(0xAA, 0x02, 0x01, 0xC2, 0x00, 0x19, 0xFF);
        // 100.00 m/s with 0.25 g and 4.50 mm.
        chronograph(0xAA, 0x05, 0x01, 0x27, 0x10, 0xFF);
        // 0x2710 = 10000 hundredths gives 100.00 m/s.
        assertEquals("100.00", text(R.id.sudu));
        // Energy is m v² / 2 = 0.00025 kg × 100² / 2 = 1.25 J.
        assertEquals("1.25", text(R.id.nengliang));
        click(R.id.suduswtich);
        click(R.id.nengliangswtich);
        assertEquals("FPS", text(R.id.sududanwei));
        // 100 m/s × 3.28084 ft/m = 328.084, shown to two places.
        assertEquals("328.08", text(R.id.sudu));
        assertEquals("J/cm\u00b2", text(R.id.nengliangdanwei));
        // 1.25 J over the cross-section π × (0.45 cm / 2)² ≈ 0.159 cm² gives 7.86.
        assertEquals("7.86", text(R.id.nengliang));

        // Only this kind 0x02 shot ends up in the list, which holds one row and not two.
        chronograph(0xAA, 0x05, 0x02, 0x27, 0x10, 0xFF);
        // The row appears later, so the test polls rather than checking at once.
        waitUntil(() -> !rows(R.id.listview).isEmpty());
        // With no game running, the target and time fields hold dashes.
        assertEquals(Arrays.asList("100.00m/s  0.25g  4.50mm  Target -  -~-  -"), rows(R.id.listview));
    }

    @Test
    public void theMagazineFollowsTheDevice() {
        activity.mPeripheral.deviceConnected();
        click(R.id.bullet);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty count is refused and the dialog stays open.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_bullets)).setText("30");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The count 30 goes out as 0x001E.
        assertTrue(written().contains("BB01001EFF"));

        // The device echoes the count it holds, 29, and the app shows that instead of the 30 it
        // sent.
        chronograph(0xAA, 0x01, 0x00, 29, 45, 0xFF);
        assertEquals("29", text(R.id.bullet));
        assertTrue(shown(R.id.zidan5));
        assertFalse(shown(R.id.zidan6));
        assertFalse(shown(R.id.tv_over));
        // A zero count hides every magazine icon and shows tv_over.
        chronograph(0xAA, 0x01, 0x00, 0, 0, 0xFF);
        assertFalse(shown(R.id.zidan1));
        assertTrue(shown(R.id.tv_over));
    }

    @Test
    public void weightAndDiameterAreSentAndTheEchoIsShown() {
        activity.mPeripheral.deviceConnected();
        // Echo frame with values in hundredths: 0x0001 = 1 gives a 0.01 mm diameter, and 0x07D0 =
        // 2000 gives a 20.00 g mass.
        chronograph(0xAA, 0x02, 0x00, 0x01, 0x07, 0xD0, 0xFF);
        SpinnerView mass = activity.findViewById(R.id.massvalue);
        assertEquals("20.00g", mass.mSpinnerText.getText().toString());
        assertEquals("0.01mm", ((SpinnerView) activity.findViewById(R.id.diavalue)).mSpinnerText.getText().toString());
        // Both ends wrap within 0.01..20.00.
        click(R.id.weightAdd);
        click(R.id.diameterSub);
        // The mass spinner opens a list of fixed choices, and index 3 is 0.45 g.
        mass.mSpinnerText.performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        choices.getListView().performItemClick(null, 3, 3);
        assertEquals("0.45g", mass.mSpinnerText.getText().toString());
        // The first write comes from connecting. Each of the three changes then writes one 0x02
        // frame, and the last carries 0x002D = 45 for 0.45 g.
        assertEquals(Arrays.asList("BB0200010001FF", "BB0200010001FF", "BB0207D007D0FF", "BB020001002DFF"), written());
    }

    @Test
    public void flashIsToggledOncePerInterval() {
        activity.mPeripheral.deviceConnected();
        click(R.id.iv_switch_flash);
        assertEquals(1, written().size());
        // Waiting out the interval lets the next click through.
        idle(1500);
        chronograph(0xAA, 0x03, 0x00, 0xFF);
        assertEquals("OFF", text(R.id.tv_flash));
        // Of these two clicks, only one is written, so the count goes from one to two.
        click(R.id.iv_switch_flash);
        click(R.id.iv_switch_flash);
        assertEquals("BB0301FF", written().get(written().size() - 1));
        assertEquals(2, written().size());
        // A frame of another shape is ignored.
        chronograph(0xAA, 0x03, 0x01);
        assertEquals("OFF", text(R.id.tv_flash));

        // A low reading of 15 still leaves the power indicator visible.
        chronograph(0xAA, 0x06, 15, 0xFF);
        assertTrue(shown(R.id.dianliang));
    }
}
