package org.talbedex.fpd.demo.ccf1edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsPadAndRegistersWithServer() throws Exception {
        MainActivity main = AppHost.startMain();

        GridView pad = (GridView) main.findViewById(R.id.gridview);
        assertEquals(3 * 5 * 1, pad.getAdapter().getCount());
        assertNotNull((HorizontalScrollView) main.findViewById(R.id.writeline));
        assertEquals(25, main.imAdWriteMsg.getCount());
        assertNotNull(MainActivity.pc.conn);
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("registred as id-"));
    }

    @Test
    public void startWithoutServerShowsNoConnection() throws Exception {
        AppHost.settings("localhost", 1);
        AppHost.launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("No connection", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
    }
}
