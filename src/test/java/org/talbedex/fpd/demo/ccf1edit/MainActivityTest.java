/*
 * Robolectric tests that drive MainActivity through its symbol pad and write line: launching with
 * and without a reachable server, tapping cells to write, erase and follow page links, flinging to
 * turn pages, and tapping the write line to speak. Each test first stores settings and pad pages
 * through AppHost, then launches, acts on the views, and checks the adapters' ccfD data and the
 * page label. The helpers at the end make a cell tap, a fling or a label read one call each.
 */
package org.talbedex.fpd.demo.ccf1edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Image path of the "coffee" cell, reused by several tests and asserted back as the written
     * cell's imN.
     */
    static final String COFFEE = "images/bliss/coffee.png";

    @Test
    public void startShowsPadAndRegistersWithServer() throws Exception {
        AppHost.settings("localhost", AppHost.serverPort());
        AppHost.page(0, AppHost.cell("coffee", COFFEE, -1));
        MainActivity main = AppHost.launch();

        GridView pad = (GridView) main.findViewById(R.id.gridview);
        // Page 0 stores one cell, yet the pad adapter counts 3 * 5 * 1 = 15, so empty cells are
        // counted too.
        assertEquals(3 * 5 * 1, pad.getAdapter().getCount());
        assertNotNull((HorizontalScrollView) main.findViewById(R.id.writeline));
        assertEquals(25, main.imAdWriteMsg.getCount());
        assertEquals("coffee", main.imAdSymPad.ccfD[0].word);
        // The label is one-based with two leading spaces: group 0 shows "  1".
        assertEquals("  1", page(main));
        assertNotNull(MainActivity.pc.conn);
        // Registration is confirmed by a toast that comes after launch, so the test idles until
        // one exists before reading its text.
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("registred as id-"));
    }

    @Test
    public void startWithoutServerShowsNoConnection() throws Exception {
        // Port 1 is used so that connecting fails and the "No connection" dialog is expected.
        AppHost.settings("localhost", 1);
        long start = System.currentTimeMillis();
        AppHost.launch();
        // Launch must return within 4.5 seconds even though the connect fails.
        assertTrue(System.currentTimeMillis() - start < 4500);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void tapsWriteEraseAndFollowLinks() throws Exception {
        AppHost.settings("localhost", AppHost.serverPort());
        // Page 0 holds two words, a "<--" cell and a cell linking to 2; page 1 holds water and a
        // "-->[0]" cell.
        AppHost.page(0, AppHost.cell("coffee", COFFEE, -1), AppHost.cell("tea", "images/bliss/tea.png", -1),
                AppHost.cell("<--", "images/blank.png", -1), AppHost.cell("more", "images/bliss/thing.png", 2));
        AppHost.page(1, AppHost.cell("water", "images/bliss/water.png", -1), AppHost.cell("-->[0]", "images/blank.png", -1));
        MainActivity main = AppHost.launch();

        // Taps coffee, tea, coffee, which land in write slots 0, 1 and 2 in tap order.
        tap(main, 0);
        tap(main, 1);
        tap(main, 0);
        assertEquals("coffee", main.imAdWriteMsg.ccfD[0].word);
        assertEquals(COFFEE, main.imAdWriteMsg.ccfD[0].imN);
        assertEquals("tea", main.imAdWriteMsg.ccfD[1].word);
        // A written slot's view has a TextView as child 1 that shows the word.
        assertEquals("coffee", ((TextView) main.imAdWriteMsg.getAt(2).getChildAt(1)).getText().toString());

        // Slots were coffee, tea, coffee; "<--" empties slot 2, erase1 then empties slot 1, and
        // the erase menu empties slot 0.
        tap(main, 2);
        assertTrue(main.imAdWriteMsg.ccfD[2].isEmpty());
        main.findViewById(R.id.button_erase1).performClick();
        assertTrue(main.imAdWriteMsg.ccfD[1].isEmpty());
        assertEquals("coffee", main.imAdWriteMsg.ccfD[0].word);
        shadowOf(main).clickMenuItem(R.id.main_erase);
        assertTrue(main.imAdWriteMsg.ccfD[0].isEmpty());

        // Link value 2 opens stored page 1, labelled "  2", so links count pages from one.
        tap(main, 3);
        assertEquals("  2", page(main));
        assertEquals("water", main.imAdSymPad.ccfD[0].word);
        // The "-->[0]" cell on that page returns to "  1" and writes nothing.
        tap(main, 1);
        assertEquals("  1", page(main));
        assertTrue(main.imAdWriteMsg.ccfD[0].isEmpty());
    }

    @Test
    public void flingsTurnPagesBothWaysAndWrap() throws Exception {
        AppHost.settings("localhost", AppHost.serverPort());
        AppHost.page(0, AppHost.cell("coffee", COFFEE, -1));
        AppHost.page(1, AppHost.cell("water", "images/bliss/water.png", -1));
        MainActivity main = AppHost.launch();

        // Positive velocity 800 goes from "  1" to "  2", and with only two pages a second fling
        // wraps to "  1"; -800 goes backward, wrapping to "  2" and then back to coffee.
        fling(main, 800);
        assertEquals("  2", page(main));
        assertEquals("water", main.imAdSymPad.ccfD[0].word);
        fling(main, 800);
        assertEquals("  1", page(main));
        fling(main, -800);
        assertEquals("  2", page(main));
        fling(main, -800);
        assertEquals("coffee", main.imAdSymPad.ccfD[0].word);
    }

    @Test
    public void tapOnWriteLineSpeaksOnceVoiceDataPasses() throws Exception {
        AppHost.settings("localhost", AppHost.serverPort());
        AppHost.page(0, AppHost.cell("coffee", COFFEE, -1), AppHost.cell("tea", "images/bliss/tea.png", -1));
        MainActivity main = AppHost.launch();
        tap(main, 0);
        tap(main, 1);

        // Before any TTS check result arrives, tapping the write line creates no TextToSpeech.
        main.imAdWriteMsg.getAt(0).performClick();
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        // An ACTION_CHECK_TTS_DATA activity was started for a result; answering it with
        // CHECK_VOICE_DATA_PASS lets the next tap speak.
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        main.imAdWriteMsg.getAt(0).performClick();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        // The spoken text joins the written words with two spaces, so "coffee  tea" is checked
        // after trimming.
        assertEquals("coffee  tea", spoken.trim());
    }

    /**
     * Clicks the pad cell view at this index.
     */
    static void tap(MainActivity main, int cell) {
        main.imAdSymPad.getAt(cell).performClick();
    }

    static void fling(MainActivity main, float velocity) {
        // Both events are one ACTION_MOVE at (0, 0), so only the velocity, applied to x and y
        // alike, tells the pad which way to turn.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        main.imAdSymPad.sgl.onFling(e, e, velocity, velocity);
    }

    /**
     * Reads the current page label, e.g. "  1".
     */
    static String page(MainActivity main) {
        return ((TextView) main.findViewById(R.id.current_grp)).getText().toString();
    }
}
