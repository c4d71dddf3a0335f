/*
 * Drives DefineActivity under Robolectric against the shared SymbolServer. open seeds page 0 with
 * cells carrying server concept codes, launches MainActivity, waits until the client has an id,
 * clicks a main menu item and builds DefineActivity from the intent that click started. Tests then
 * type words, tap cells of three pads (the layout, the key pad and the lookup line) and check the
 * pads, the database and the main screen once the activity closes. Server replies come through the
 * client's threads, so checks on them wait with AppHost.idleUntil rather than a single idle.
 */
package org.talbedex.fpd.demo.ccf1edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DefineActivityTest {

    /**
     * open appends the word and "-1000", so tea gets the code ending in cc-tea-1000.
     */
    static final String SERVER_CCD = "http://www.ontology-base.example/Ontologies/2009/04/01/ConceptCodeDefinitions#cc-";

    MainActivity main;
    ActivityController<DefineActivity> define;

    /**
     * Cell i of group 0 gets word pad[i], a bliss image path and a server concept code, with no
     * page link.
     */
    DefineActivity open(int menuItem, String... pad) throws Exception {
        AppHost.settings("localhost", AppHost.serverPort());
        CcfData[] cells = new CcfData[pad.length];
        for (int i = 0; i < pad.length; i++) {
            cells[i] = AppHost.cell(pad[i], "images/bliss/" + pad[i] + ".png", -1);
            cells[i].ccd = SERVER_CCD + pad[i] + "-1000";
        }
        AppHost.page(0, cells);
        main = AppHost.launch();
        AppHost.idleUntil(() -> PropagandaClient.myid.length() > 0);
        shadowOf(main).clickMenuItem(menuItem);
        // Built from the intent the menu click started, so the activity sees the same extras as
        // when launched for real.
        define = Robolectric.buildActivity(DefineActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return define.get();
    }

    DefineActivity lookup(String word, int button) throws Exception {
        DefineActivity d = define.get();
        ((EditText) d.findViewById(R.id.word)).setText(word);
        d.findViewById(button).performClick();
        // Right after the click the first lookup cell shows the wait image; the wait ends when a
        // reply replaces it.
        assertEquals("images/wait.png", d.imAdLookupMsg.ccfD[0].imN);
        AppHost.idleUntil(() -> !"images/wait.png".equals(d.imAdLookupMsg.ccfD[0].imN));
        return d;
    }

    void close(int menuItem) {
        shadowOf(define.get()).clickMenuItem(menuItem);
        assertTrue(define.get().isFinishing());
        // The activity already finishes; pause, stop and destroy play out the rest of its
        // lifecycle.
        define.pause().stop().destroy();
    }

    static void confirm() {
        // Presses the positive button of the latest dialog, then idles so what it posts runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    static void tap(BaseImageAdapter pad, int cell) {
        // getAt gives the cell's view, and performClick runs the pad's own click handler.
        pad.getAt(cell).performClick();
    }

    @Test
    public void lookupShowsWaitThenServerHits() throws Exception {
        open(R.id.main_create);

        // The hit for "Coffee" comes back as coffee with its bliss image and server code; a single
        // hit leaves the second cell empty.
        DefineActivity d = lookup("Coffee", R.id.button_lookup);
        assertEquals("coffee", d.imAdLookupMsg.ccfD[0].word);
        assertEquals("images/bliss/coffee.png", d.imAdLookupMsg.ccfD[0].imN);
        assertEquals(SERVER_CCD + "coffee-1000", d.imAdLookupMsg.ccfD[0].ccd);
        assertTrue(d.imAdLookupMsg.ccfD[1].isEmpty());

        // With button_lookup2 and "t*", cell 0 holds the aras thing image and tea follows in cell
        // 1.
        lookup("t*", R.id.button_lookup2);
        assertEquals("images/aras/thing.png", d.imAdLookupMsg.ccfD[0].imN);
        assertEquals("tea", d.imAdLookupMsg.ccfD[1].word);

        // No hit at all shows "[empty]" in the first cell.
        lookup("nothing", R.id.button_lookup);
        assertEquals("[empty]", d.imAdLookupMsg.ccfD[0].word);
    }

    @Test
    public void tapsPlaceHitsAndControlKeysEditTheTarget() throws Exception {
        DefineActivity d = open(R.id.main_create);
        BaseImageAdapter layout = d.imAdSymDefPadLayout, keys = d.imAdSymDefPadLookuped;
        lookup("coffee", R.id.button_lookup);
        // A lookup leaves layout cell 0 selected.
        assertEquals(0, layout.getSelected());

        // Tapping the selected cell makes it the target; tapping a hit places the hit there and
        // moves the target to cell 1.
        tap(layout, 0);
        assertEquals(0, layout.getSelectedExtra());
        tap(d.imAdLookupMsg, 0);
        assertEquals("coffee", layout.ccfD[0].word);
        assertEquals(1, layout.getSelectedExtra());

        // Key 1 places the "<--" special cell with a blank image.
        tap(keys, 1);
        assertEquals("<--", layout.ccfD[1].word);
        assertEquals("images/blank.png", layout.ccfD[1].imN);

        // Key 0 sets the target's borderIndex to 1; key 3 turns key 4 into "-->[2]", and key 4
        // then links the target to page 2.
        tap(keys, 0);
        assertEquals(1, layout.ccfD[1].borderIndex);
        tap(keys, 3);
        assertEquals("-->[2]", keys.ccfD[4].word);
        tap(keys, 4);
        assertEquals(2, layout.ccfD[1].linkPage);

        // Key 2 cycles the word through the comma-separated wordAlt: coffee, then java.
        layout.ccfD[1].wordAlt = "coffee, java";
        tap(keys, 2);
        assertEquals("coffee", layout.ccfD[1].word);
        tap(keys, 2);
        assertEquals("java", layout.ccfD[1].word);

        // Closing a new page keeps C.grp at 0 here, with page label "  1" and two rows in group 0,
        // and a relaunch reads coffee back from the database.
        close(R.id.define_close);
        assertEquals(0, C.grp);
        assertEquals("  1", MainActivityTest.page(main));
        assertEquals(2, new PadDB(main).getAll(0).getCount());
        AppHost.settings("localhost", AppHost.serverPort());
        MainActivity restarted = AppHost.launch();
        assertEquals("coffee", restarted.imAdSymPad.ccfD[0].word);
        assertEquals("  1", MainActivityTest.page(restarted));
    }

    @Test
    public void closeSavesTheNewPageAndCancelLeavesThePad() throws Exception {
        // A page made from a pad that already holds tea is saved as group 1 and shown at once, so
        // cell 0 is empty and cell 2 is water.
        DefineActivity d = open(R.id.main_create, "tea");
        d.imAdSymDefPadLayout.setImage(2, AppHost.cell("water", "images/bliss/water.png", -1), true);
        close(R.id.define_close);
        assertEquals("water", main.imAdSymPad.ccfD[2].word);
        assertTrue(main.imAdSymPad.ccfD[0].isEmpty());
        assertEquals(1, C.grp);
        assertEquals("water", PadDBTest.word(new PadDB(main).getAll(1)));

        // Edit loads group 1's cells; cancel discards the erase both in the main pad and in the
        // database.
        shadowOf(main).clickMenuItem(R.id.main_edit);
        define = Robolectric.buildActivity(DefineActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("water", define.get().imAdSymDefPadLayout.ccfD[2].word);
        define.get().imAdSymDefPadLayout.eraseAllImage();
        close(R.id.define_cancel);
        assertEquals("water", main.imAdSymPad.ccfD[2].word);
        assertEquals(1, new PadDB(main).getAll(1).getCount());
    }

    @Test
    public void menuRestoresErasesAndReplacesText() throws Exception {
        DefineActivity d = open(R.id.main_edit, "tea", "water");
        BaseImageAdapter layout = d.imAdSymDefPadLayout;

        // Restore brings back the cells loaded when the activity opened, after eraseall had
        // cleared them.
        shadowOf(d).clickMenuItem(R.id.define_eraseall);
        assertTrue(layout.ccfD[0].isEmpty());
        shadowOf(d).clickMenuItem(R.id.define_restore);
        assertEquals("water", layout.ccfD[1].word);

        // Two taps make cell 1 the target, and replacetext copies the word field into it.
        tap(layout, 1);
        tap(layout, 1);
        ((EditText) d.findViewById(R.id.word)).setText("cold water");
        shadowOf(d).clickMenuItem(R.id.define_replacetext);
        assertEquals("cold water", layout.ccfD[1].word);

        // Editing keeps the main screen on group 0.
        close(R.id.define_close);
        assertEquals("cold water", main.imAdSymPad.ccfD[1].word);
        assertEquals(0, C.grp);
    }

    @Test
    public void translatesAllCellsBySymbolSetAndWordLanguage() throws Exception {
        DefineActivity d = open(R.id.main_edit, "coffee", "tea");
        BaseImageAdapter layout = d.imAdSymDefPadLayout;

        // After the confirm every image moves to the aras set; cells change as replies arrive, so
        // the test waits for cell 1 before checking cell 0.
        shadowOf(d).clickMenuItem(R.id.define_toaras);
        confirm();
        AppHost.idleUntil(() -> "images/aras/tea.png".equals(layout.ccfD[1].imN));
        assertEquals("images/aras/coffee.png", layout.ccfD[0].imN);

        ((EditText) d.findViewById(R.id.wordLang)).setText("sv");
        shadowOf(d).clickMenuItem(R.id.define_totext);
        confirm();
        AppHost.idleUntil(() -> "te".equals(layout.ccfD[1].word));
        assertEquals("kaffe", layout.ccfD[0].word);
        assertEquals("kaffe, java", layout.ccfD[0].wordAlt);

        shadowOf(d).clickMenuItem(R.id.define_tobliss);
        confirm();
        AppHost.idleUntil(() -> "images/bliss/coffee.png".equals(layout.ccfD[0].imN));
    }

    @Test
    public void savesToCloudAndRestoresFromIt() throws Exception {
        // Group 1 is seeded so the saved content spans two groups.
        AppHost.page(1, AppHost.cell("water", "images/bliss/water.png", -1));
        DefineActivity d = open(R.id.main_edit, "coffee", "tea");
        shadowOf(d).clickMenuItem(R.id.define_savecloud);
        confirm();
        // The toast names the client's own id.
        assertTrue(ShadowToast.showedToast("saving: " + MainActivity.pc.myid));

        // The label is the group number plus one, padded: group 1 shows "  2".
        main.gotoGrp(1);
        assertEquals("  2", MainActivityTest.page(main));
        // With the database wiped, the restore has to bring back both groups; it also finishes the
        // activity and returns the main screen to group 0.
        new PadDB(main).deleteAll();
        shadowOf(d).clickMenuItem(R.id.define_restorecloud);
        confirm();
        AppHost.idleUntil(() -> "Pages restored: ".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isFinishing());
        assertEquals("tea", main.imAdSymPad.ccfD[1].word);
        assertEquals("  1", MainActivityTest.page(main));
        assertEquals(2, new PadDB(main).getAll(0).getCount());
        assertEquals(1, new PadDB(main).getAll(1).getCount());

        // The restore started a new DefineActivity; with "nobody" in its word field the restore
        // finds no content and the database keeps its rows.
        d = Robolectric.buildActivity(DefineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) d.findViewById(R.id.word)).setText("nobody");
        shadowOf(d).clickMenuItem(R.id.define_restorecloud);
        confirm();
        AppHost.idleUntil(() -> "Unable to restore: empty content".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, new PadDB(main).getAll(0).getCount());
    }

    @Test
    @Config(qualifiers = "w320dp-h360dp")
    public void markPadCellCyclesAndKeepsOneExtraMark() throws Exception {
        BaseImageAdapter layout = open(R.id.main_create).imAdSymDefPadLayout;

        // Marking cycles per cell: first call selects and returns false, second makes it the extra
        // mark and returns true, third clears both to -1.
        assertFalse(layout.markPadCell(3));
        assertTrue(layout.markPadCell(3));
        assertEquals(3, layout.getSelectedExtra());
        assertFalse(layout.markPadCell(3));
        assertEquals(-1, layout.getSelectedExtra());
        assertEquals(-1, layout.getSelected());
        assertFalse(layout.ccfD[3].selected);
        assertFalse(((MyImageView) layout.getAt(3).getChildAt(0)).isCorner(1) || ((MyImageView) layout.getAt(3).getChildAt(0)).isCorner(2));

        // Marking cell 2 takes the extra mark from cell 1, which keeps a corner drawn but loses
        // selected_extra, so one cell holds the flag at a time.
        layout.markPadCell(1);
        layout.markPadCell(1);
        layout.markPadCell(2);
        layout.markPadCell(2);
        assertEquals(2, layout.getSelectedExtra());
        assertTrue(((MyImageView) layout.getAt(1).getChildAt(0)).isCorner(1));
        assertFalse(layout.ccfD[1].selected_extra);

        // the screen shows one row, scrolled to the last
        layout.gridview.setSelection(14);
        // Idling lets the grid lay out; scrolled to 14 it starts at 10, so cell 12 is on screen
        // when marked.
        AppHost.idle();
        assertEquals(10, layout.gridview.getFirstVisiblePosition());
        layout.markPadCell(12);
        layout.markPadCell(12);
        assertTrue(layout.ccfD[12].selected_extra);
    }

    @Test
    public void setImageWrapsAndErasesOnANullImage() throws Exception {
        DefineActivity d = open(R.id.main_edit, "tea");
        BaseImageAdapter layout = d.imAdSymDefPadLayout, keys = d.imAdSymDefPadLookuped;

        // On the key pad an index past the end wraps around: count + 2 lands on cell 2 and returns
        // true.
        assertTrue(keys.setImage(keys.getCount() + 2, AppHost.cell("water", "images/blank.png", -1)));
        assertEquals("water", keys.ccfD[2].word);
        // The layout refuses the same index and returns false.
        assertFalse(layout.setImage(layout.getCount() + 2, AppHost.cell("water", "images/blank.png", -1)));
        // An empty CcfData is ignored unless the third argument is true, which erases the cell;
        // both calls return false.
        assertFalse(layout.setImage(0, new CcfData()));
        assertEquals("tea", layout.ccfD[0].word);
        assertFalse(layout.setImage(0, new CcfData(), true));
        assertTrue(layout.ccfD[0].isEmpty());
        // Index 30 on the main write line returns false.
        assertFalse(main.imAdWriteMsg.setImage(30, AppHost.cell("water", "images/blank.png", -1)));
    }

    @Test
    public void lookupRepliesFillTheLookupLineOrGiveTheEraseKey() throws Exception {
        DefineActivity d = open(R.id.main_create);
        // The image path is built from the repr's folder and file name in lower case:
        // images/bliss/tea.png; the same hit twice fills only the first cell.
        JSONObject hit = new JSONObject().put("word", "tea").put("c", "c1").put("ccd", "cc1").put("lang", "bliss")
                .put("repr", "/srv/representations/bliss/tea.PNG").put("descr", "tea").put("hit", 0);
        reply(new JSONObject().put("QR", "lookup").put("size", 2).put("arr", new JSONArray().put(hit).put(hit)),
                () -> !d.imAdLookupMsg.ccfD[0].isEmpty());
        assertEquals("images/bliss/tea.png", d.imAdLookupMsg.ccfD[0].imN);
        assertTrue(d.imAdLookupMsg.ccfD[1].isEmpty());

        // A reply with no hits puts "[empty]" in the first lookup cell.
        reply(new JSONObject().put("QR", "lookup").put("size", 0).put("arr", new JSONArray()),
                () -> "[empty]".equals(d.imAdLookupMsg.ccfD[0].word));
        assertEquals("[empty]", d.imAdLookupMsg.ccfD[0].word);

        ((EditText) d.findViewById(R.id.word)).setText("<--");
        // A special reply puts a SPECIAL key with that word into key pad cell 0 and clears the
        // word field.
        reply(new JSONObject().put("QR", "lookup").put("size", 0).put("special", "$<--"),
                () -> "<--".equals(d.imAdSymDefPadLookuped.ccfD[0].word));
        assertEquals("<--", d.imAdSymDefPadLookuped.ccfD[0].word);
        assertEquals(CcfData.Type.SPECIAL, d.imAdSymDefPadLookuped.ccfD[0].type);
        assertEquals("", ((EditText) d.findViewById(R.id.word)).getText().toString());
    }

    /** A reply as the client's receiver gets it, sent through the server stand-in to itself. */
    static void reply(JSONObject answer, BooleanSupplier handled) throws Exception {
        // put adds an empty ref to answer itself; idleUntil then waits until the posted reply has
        // been handled.
        MainActivity.pc.sendStringServer(answer.put("ref", "").toString(), MainActivity.pc.getDefaultAddrType().toString());
        AppHost.idleUntil(handled);
    }

    @Test
    public void restoreDBFromJsonKeepsSpecialCellsAndIgnoresAnEmptyArray() throws Exception {
        open(R.id.main_create, "tea");
        // Cell 0 has int0 3 and no link, a "$<--" cell in group 0, and two "$" cells in group 1,
        // of which one is stored.
        JSONArray ja = new JSONArray()
                .put(new JSONObject().put("ix", 0).put("grp", 0).put("imN", "images/bliss/tea.png").put("w", "tea").put("int0", 3))
                .put(new JSONObject().put("ix", 1).put("grp", 0).put("imN", "x").put("w", "$<--"))
                .put(new JSONObject().put("ix", 2).put("grp", 1).put("imN", "x").put("w", "$-->[2]"))
                .put(new JSONObject().put("ix", 3).put("grp", 1).put("imN", "x").put("w", "$other"));

        // int0 becomes borderIndex 3 and the link stays -1; "$<--" comes back as the "<--" cell
        // with a blank image.
        main.restoreDBFromJson(ja);
        assertEquals("Pages restored: ", ShadowToast.getTextOfLatestToast());
        assertEquals(3, main.imAdSymPad.ccfD[0].borderIndex);
        assertEquals(-1, main.imAdSymPad.ccfD[0].linkPage);
        assertEquals("<--", main.imAdSymPad.ccfD[1].word);
        assertEquals("images/blank.png", main.imAdSymPad.ccfD[1].imN);
        assertEquals(1, new PadDB(main).getAll(1).getCount());
        // Three rows are stored, and the export writes the special cell back as "$<--".
        assertEquals(ja.length() - 1, main.allGridAsJsonString().length());
        assertEquals("$<--", main.allGridAsJsonString().getJSONObject(1).getString("w"));

        // An empty array only shows a toast; getAll(-1) still counts the three rows.
        main.restoreDBFromJson(new JSONArray());
        assertEquals("Unable to restore: empty content", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new PadDB(main).getAll(-1).getCount());

        // A missing imN in the second entry fails the whole restore with the JSON message, and the
        // valid first entry is not applied either.
        main.restoreDBFromJson(new JSONArray().put(ja.get(0)).put(new JSONObject().put("ix", 1).put("grp", 0)));
        assertEquals("Unable to restore: No value for imN", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new PadDB(main).getAll(-1).getCount());
    }
}
