/*
 * Robolectric tests of PadDB on pages stored through AppHost: renumbering groups to close gaps
 * while moving their links, reading one group or all rows, and MainActivity saving a new page or
 * dropping an emptied one. Two helpers read one int column or the first row's word and close the
 * cursor.
 */
package org.talbedex.fpd.demo.ccf1edit;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PadDBTest {

    PadDB pdb = new PadDB(RuntimeEnvironment.getApplication());

    @Test
    public void compactGrpRenumbersGroupsAndMovesTheirLinks() {
        AppHost.page(0, AppHost.cell("to page 3", "a.png", 3), AppHost.cell("to page 6", "b.png", 6));
        AppHost.page(2, AppHost.cell("two", "c.png", 1));
        AppHost.page(5, AppHost.cell("five", "d.png", -1));

        pdb.compactGrp();

        assertEquals("[0, 1, 2]", pdb.getAllGrp().toString());
        assertEquals("[2, 3]", Arrays.toString(column(pdb.getAll(0), 7)));
        assertEquals("[1]", Arrays.toString(column(pdb.getAll(1), 7)));
        assertEquals("five", word(pdb.getAll(2)));
    }

    @Test
    public void getAllGivesOneGroupOrAllInIndexOrder() {
        AppHost.page(0, AppHost.cell("a", "a.png", -1), AppHost.cell("b", "b.png", -1));
        AppHost.page(1, AppHost.cell("c", "c.png", -1));

        assertEquals(1, pdb.getAll(1).getCount());
        // Group -1 gives every row, with column 0 in order: group 0's two rows, then group 1's.
        assertEquals("[0, 0, 1]", Arrays.toString(column(pdb.getAll(-1), 0)));
        assertEquals(1, pdb.getMaxGrp());
    }

    @Test
    public void saveGridStoresANewPageAndDropsAnEmptiedOne() throws Exception {
        AppHost.settings("localhost", AppHost.serverPort());
        AppHost.page(0, AppHost.cell("a", "images/blank.png", -1));
        MainActivity main = AppHost.launch();

        // The pad is emptied, one cell is placed at position 4 and saved as a new page, so grp and
        // the highest group both become 1.
        main.imAdSymPad.eraseAllImage();
        main.imAdSymPad.setImage(4, AppHost.cell("new", "images/blank.png", -1));
        main.saveNewGrid();
        assertEquals(1, C.grp);
        assertEquals(1, pdb.getMaxGrp());
        assertEquals("new", word(pdb.getAll(1)));

        // Saving page 1 emptied removes it; grp and the highest group fall back to 0 and the pad
        // shows page 0's "a".
        main.imAdSymPad.eraseAllImage();
        main.saveGrid();
        assertEquals(0, C.grp);
        assertEquals(0, pdb.getMaxGrp());
        assertEquals("a", main.imAdSymPad.ccfD[0].word);
    }

    /**
     * Reads column col of every row as an int, then closes the cursor.
     */
    static int[] column(Cursor cur, int col) {
        int[] a = new int[cur.getCount()];
        for (int i = 0; cur.moveToNext(); i++) {
            a[i] = cur.getInt(col);
        }
        cur.close();
        return a;
    }

    /**
     * Reads the word in column 2 of the first row, then closes the cursor.
     */
    static String word(Cursor cur) {
        cur.moveToFirst();
        String w = cur.getString(2);
        cur.close();
        return w;
    }
}
