/*
 * Covers the stored record list, whose records are LogValue objects typed by a DataTypeEnum
 * ordinal. Rows put straight into the table through DBHelper are read back when the screen opens
 * or resumes. Both the chronograph's 0x04 frame and the clear button empty the list and the table.
 */
package com.privavio.speedtestnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privavio.speedtestnew.dbs.DBHelper;
import com.privavio.speedtestnew.selfmodel.DataTypeEnum;
import com.privavio.speedtestnew.selfmodel.LogValue;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

public class RecordsTest extends AppTestBase {
    @Test
    public void theFullScreenRecordsOpenAndClose() {
        click(R.id.imagefullsrceen);
        assertTrue(shown(R.id.fullsrcenn));
        click(R.id.mfullback);
        // The panel is checked only after a second of posted work has run, not right after the
        // click.
        idle(1000);
        assertFalse(shown(R.id.fullsrcenn));
    }

    @Test
    public void recordsAreReadBackAndClearedByTheButtonOrTheDevice() {
        LogValue abnormal = new LogValue();
        abnormal.setDataType(DataTypeEnum.ABNORMAL_DATA.ordinal());
        LogValue total = new LogValue();
        total.setDataType(DataTypeEnum.STATISTIC_END.ordinal());
        // 65 seconds is shown as 01:05.
        total.setSpendTime(65);
        total.setHitCount(3);
        total.setMissCount(1);
        total.setTotalCount(4);
        total.setHitRate(75);
        DBHelper.getInstance(activity).insertPattern(abnormal);
        DBHelper.getInstance(activity).insertPattern(total);
        // Reopening the screen makes it load the rows inserted above, in insertion order.
        closeMainScreen();
        openMainScreen();
        assertEquals(Arrays.asList("Abnormal", "Total  01:05  Hit 3  Miss 1  Shots 4  75%"), rows(R.id.listview2));

        activity.mPeripheral.deviceConnected();
        // A 0x04 frame from the device clears both the on-screen list and the table without a
        // button press.
        chronograph(0xAA, 0x04, 0xFF);
        assertEquals(Collections.emptyList(), rows(R.id.listview));
        assertEquals(Collections.emptyList(), DBHelper.getInstance(activity).queryAllPattern());

        DBHelper.getInstance(activity).insertPattern(abnormal);
        // Pausing and resuming reloads the list from the table, so the new row shows.
        controller.pause().resume();
        assertEquals(1, rows(R.id.listview).size());
        click(R.id.clear);
        // The clear button also sends BB04FF to the device.
        assertTrue(written().contains("BB04FF"));
        assertEquals(Collections.emptyList(), rows(R.id.listview2));
        assertEquals(Collections.emptyList(), DBHelper.getInstance(activity).queryAllPattern());
    }
}
