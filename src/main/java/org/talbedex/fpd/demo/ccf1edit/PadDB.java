/*
 * Keeps pad cells in one SQLite table, one row per cell, placed by position ix within a numbered
 * group grp. insert writes a cell from a CcfData, and getAll reads cells back in ix order.
 * getNextGrp, getAllGrp and compactGrp find a free group, list the groups in use, and renumber the
 * groups to 0..n-1. Renumbering also rewrites the links held in int1 so they keep pointing at the
 * same group. The SQLiteOpenHelper base creates the table on first open and calls onUpgrade when a
 * stored database has an older version.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This is the database layer for a pad.
 *
*/
public class PadDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "pad.db";
    /**
     * Version 3 is the schema with attr0..attr2 and int0..int2, which onUpgrade adds to older
     * databases.
     */
    private static final int DATABASE_VERSION = 3;
    // NOTE when changing version, then add code in onUpgrade!

    static final String db_primary_key = "PRIMARY KEY";
    static final String db_integer = "INTEGER";
    static final String db_auto_increment = "AUTOINCREMENT";
    static final String padcellTable = "padcell";
    static final String create_PadcellTable =
            "CREATE TABLE " + padcellTable + "("
            + "_id " + db_integer + " " + db_primary_key + " " + db_auto_increment + ","
            + "ix int, "
            + "grp int, "
            + "imName varchar, "
            + "word varchar, "
            + "concept varchar, "
            + "ccd varchar, "
            + "attr0 varchar, "
            + "attr1 varchar, "
            + "attr2 varchar, "
            + "int0 int, "
            + "int1 int, "
            + "int2 int "
            + ");";

    public PadDB(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(create_PadcellTable);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only an upgrade whose target is 3 adds the six columns; any other newVersion leaves the
        // table unchanged.
        if (newVersion == 3) {
            String sql;

            sql = "alter table " + padcellTable + " add attr0 varchar;";
            db.execSQL(sql);
            sql = "alter table " + padcellTable + " add attr1 varchar;";
            db.execSQL(sql);
            sql = "alter table " + padcellTable + " add attr2 varchar;";
            db.execSQL(sql);
            sql = "alter table " + padcellTable + " add int0 int;";
            db.execSQL(sql);
            sql = "alter table " + padcellTable + " add int1 int;";
            db.execSQL(sql);
            sql = "alter table " + padcellTable + " add int2 int;";
            db.execSQL(sql);
        }
    }

    public long insert(final int ix, final int grp, final CcfData ccfd) {
        final ContentValues cv = new ContentValues();
        // ix and grp are passed as text, but the columns declared int have integer affinity in
        // SQLite, so numeric text is stored as an integer.
        cv.put("ix", "" + ix);
        cv.put("grp", "" + grp);
        cv.put("imName", ccfd.imN);
        cv.put("word", ccfd.word);
        cv.put("concept", ccfd.c);
        cv.put("ccd", ccfd.ccd);
        // The attr columns and int2 get fixed placeholder values, while int0 takes the cell's
        // border index and int1 its link page.
        cv.put("attr0", "");
        cv.put("attr1", "");
        cv.put("attr2", "");

        cv.put("int0", ccfd.borderIndex);
        cv.put("int1", ccfd.linkPage);
        cv.put("int2", 0);

        // Returns the new row id, or -1 if the insert fails.
        return getWritableDatabase().insert(padcellTable, null, cv);
    }

    public void deleteAll() {
        try {
            // A null where-clause removes every row in every group.
            getWritableDatabase().delete(padcellTable, null, null);
        } catch (IllegalArgumentException ex) {
        }
    }

    public void deleteAll(final int grp) {
        getWritableDatabase().delete(padcellTable, "grp=?", new String[]{Integer.toString(grp)});
    }

    public Cursor getAll(final int grp) {
        // A negative grp returns the cells of all groups. Callers read the columns by position (0
        // is ix through 7 is int1) and must close the cursor.
        final Cursor cur = getReadableDatabase().rawQuery(
                "SELECT "
                + "ix, " + "imName, " + "word, " + "concept, " + "ccd, " + "grp, " + "int0, " + "int1" + " FROM " + padcellTable
                + ((grp >= 0) ? (" WHERE grp = " + grp) : "")
                + " ORDER BY ix",
                null);

        return cur;
    }

    public int getMaxGrp() {
        final Cursor cur = getReadableDatabase().rawQuery("SELECT max(grp) FROM " + padcellTable, null);
        try {
            // An aggregate query returns one row even on an empty table, so an empty table reaches
            // getInt with a NULL value rather than the -1 branch.
            if (cur.moveToFirst()) {
                return cur.getInt(0);
            }
            return -1;
        } finally {
            cur.close();
        }
    }

    public SortedSet<Integer> getAllGrp() {
        final SortedSet<Integer> set = new TreeSet<Integer>();

        // The TreeSet drops duplicates and keeps the groups in ascending order, and compactGrp
        // relies on that order.
        final Cursor cur = getReadableDatabase().rawQuery("SELECT distinct grp FROM " + padcellTable, null);
        while (cur.moveToNext()) {
            set.add(cur.getInt(0));
        }
        cur.close();
        return set;
    }

    int getNextGrp() {
        // The next group is one past the largest group in use, or 0 on an empty pad, where
        // max(grp) is NULL and reads as 0.
        final int g = getAllGrp().isEmpty() ? 0 : getMaxGrp() + 1;
        Log.i("CCF", "next grp: " + g);

        return g;
    }

    void compactGrp() {
        final SortedSet<Integer> set = getAllGrp();
        final SortedMap<Integer, Integer> newNum = new TreeMap<Integer, Integer>();
        // Groups are numbered by rank, so {0, 3, 7} maps to 0→0, 3→1 and 7→2.
        int ix0 = 0;
        for (Integer g : set) {
            newNum.put(g, ix0++);
        }
        Log.i("CCF", "replaceGrp " + set + " " + newNum);
        replaceGrp(newNum);
    }

    protected void replaceGrp(SortedMap<Integer, Integer> newNum) {
        for (Map.Entry<Integer, Integer> ent : newNum.entrySet()) {
            // Entries are visited in ascending key order. In the example, group 0 keeps its
            // number, 3 becomes 1 and then 7 becomes 2. Links to pages 4 and 8 become pages 2 and
            // 3.
            if (ent.getKey() != ent.getValue()) {
                replaceGrp(ent.getKey(), ent.getValue());
            }
        }
    }

    private void replaceGrp(int g, int ix) {
        ContentValues cv = new ContentValues();

        cv.put("grp", ix);
        // Moves every row of group g to ix in a single update.
        getWritableDatabase().update(padcellTable, cv, "grp=?", new String[]{Integer.toString(g)});

        ContentValues cv2 = new ContentValues();
        // Links stored in int1 hold the 1-based page number, so links to old group g (page g + 1)
        // are moved to page ix + 1 as well, and page links follow their group.
        cv2.put("int1", ix + 1);
        getWritableDatabase().update(padcellTable, cv2, "int1=?", new String[]{Integer.toString(g + 1)});
        Log.i("CCF", "replaceGrp " + g + " " + ix);
    }
}
