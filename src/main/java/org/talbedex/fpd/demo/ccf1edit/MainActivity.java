/*
 * Runs the main screen of a symbol-based messaging app: a grid of symbol cells showing one stored
 * page (group) at a time, and a horizontal write line that collects the symbols the user taps.
 * Tapping a grid cell either jumps to another page, erases the last written symbol or appends the
 * symbol to the write line, while flings step through pages and tapping the write line speaks the
 * written words. Pages are loaded from and saved to PadDB by group number, exported to and
 * imported from a JSON array, and the current page index lives in the shared C state. The activity
 * binds to PropagandaService to get the PropagandaClient used for representation requests, and
 * checks text-to-speech data before creating the engine. Static fields carry the written cells
 * across activity recreation: onDestroy stores them and the next onCreate replays them.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.format.Formatter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ccf.Core;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CcfActivity implements TextToSpeech.OnInitListener {

    Core core;
    private boolean isBound;
    /**
     * Static so code holding no activity reference can reach the client; set each time the service
     * connects.
     */
    public static PropagandaClient pc;
    MyURI_Mapping myUriMapping;
    public PropagandaService propagandaService;
    public ImageAdapterSymPad imAdSymPad = null;
    ImageAdapterWriteMsg imAdWriteMsg = null;
    GridView gridview = null;

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Static fields outlive this activity instance within the process; sStr and scnt are bumped in
     * onDestroy and logged in onCreate, and sData holds the write-line cells to replay after
     * recreation.
     */
    static int toggleCnt = -1;
    static String sStr = "hello";
    static int scnt = 1;
    static CcfData[] sData = null;

    @Override
    public Object onRetainNonConfigurationInstance() {
        return "helloS";
    }
    AtomicInteger cnt = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("debug", "Hej " + sStr);
        setContentView(R.layout.main);
        prepareButtonEvents();
        // Any failure here, such as getActiveNetworkInfo returning null when there is no network,
        // is only logged, so network state never stops the screen from opening.
        try {
            ConnectivityManager conService = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
            WifiManager wifiService = (WifiManager) getSystemService(Activity.WIFI_SERVICE);
            NetworkInfo ni = conService.getActiveNetworkInfo();
            WifiInfo wi = wifiService.getConnectionInfo();
            Log.i("CCF", "C: " + ni.toString());
            Log.i("CCF", "W: " + wi.toString());
            Log.i("CCF", "ip: " + Formatter.formatIpAddress(wi.getIpAddress()));
        } catch (Exception ex) {
            Log.i("CCF", ": " + ex);
        }
        // The sym pad adapter gets the grid view and a gesture detector fed by its touch listener;
        // both must be set before touches arrive, since the touch listener forwards every event to
        // gdet.
        gridview = (GridView) findViewById(R.id.gridview);
        imAdSymPad = new ImageAdapterSymPad(this);
        imAdSymPad.gridview = gridview;
        gridview.setOnTouchListener(imAdSymPad.otl);
        imAdSymPad.gdet = new GestureDetector(imAdSymPad.sgl);
        gridview.setAdapter(imAdSymPad);

        imAdWriteMsg = new ImageAdapterWriteMsg(this);
        imAdWriteMsg.writeline = (HorizontalScrollView) findViewById(R.id.writeline);
        // The write line is a HorizontalScrollView, which holds one child, so every write cell
        // view is built once up front and placed in a single horizontal LinearLayout rather than
        // being recycled by an adapter.
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        imAdWriteMsg.writeline.addView(ll);
        for (int i = 0; i < imAdWriteMsg.getCount(); i++) {
            View v = imAdWriteMsg.getView(i, null, imAdWriteMsg.writeline);
            ll.addView(v);
        }
        imAdWriteMsg.linearlayout = ll;

        // C.mainActivity must point at this instance before restoreGrid and before any callback
        // that reaches the activity through C.
        C.mainActivity = MainActivity.this;
        restoreGrid();

        doBindService();
        initTts();
        getLastNonConfigurationInstance();

        // Replays the cells saved by a previous instance's onDestroy in their stored order, so the
        // written message survives recreation.
        if (sData != null) {
            for (int i = 0; i < sData.length; i++) {
                CcfData ccfd = sData[i];
                imAdWriteMsg.setImageAtNextPosition(ccfd);
            }
        }
    
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Called once binding completes, which is after onCreate returns; until then
        // propagandaService and pc may still be null or hold an earlier instance's values.
        public void onServiceConnected(ComponentName className, IBinder service) {
            propagandaService = ((PropagandaService.LocalBinder) service).getService();
            C.mainActivity = MainActivity.this;
            pc = propagandaService.pc;
            System.err.println("onServiceConnected ---------------- propaganda ready");
            // With no client connection the user may continue without it or end the whole process
            // through System.exit.
            if(propagandaService.pc.conn==null) {
                            AlertDialog d = new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("No connection")
                                    .setPositiveButton("OK, ignore", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).setNegativeButton("Stop program", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            System.exit(1);
                                        }
                                    }).create();
                            d.show();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            propagandaService = null;
        }
    };

    /**
     * isBound is set right after bindService is called, so doUnbindService will unbind this
     * connection on the next call.
     */
    void doBindService() {
        bindService(new Intent(this, PropagandaService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        isBound = true;
    }

    void doUnbindService() {
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    public void reconnectPropaganda() {
        doUnbindService();
        doBindService();
    }

    public void saveNewGrid() {
        saveGrid(true);
    }

    public void saveGrid() {
        saveGrid(false);
    }

    /**
     * isNew saves the grid as a fresh page after the highest one; otherwise it overwrites the page
     * the grid was loaded from. In both cases only non-empty cells are written, keyed by their
     * cell index.
     */
    public void saveGrid(boolean isNew) {
        PadDB pdb = new PadDB(this);
        if (isNew) {
            pdb.compactGrp();
            C.grp = pdb.getNextGrp();
            C.grpMax = pdb.getMaxGrp();
        } else {
            // overwrite: use the group stored on the grid
            C.grp = imAdSymPad.grp;
            // delete all first
            pdb.deleteAll(C.grp);
        }
        // remember it on the grid as well
        imAdSymPad.grp = C.grp;
        long id;
        boolean hasContent = false;
        for (int i = 0; i < imAdSymPad.ccfD.length; i++) {
            if (!imAdSymPad.ccfD[i].isEmpty()) {
                id = pdb.insert(i, C.grp, imAdSymPad.ccfD[i]);
                Log.i("CCF", "inserted id: " + id);
                hasContent = true;
            }
        }
        // An all-empty grid leaves no rows, so the groups are compacted again and the index steps
        // back one page, not below 0; e.g. a new empty page 4 becomes page 3, which is reloaded.
        if (!hasContent) { // nothing to save, compact again
            pdb.compactGrp();
            C.grp = C.grp == 0 ? 0 : C.grp - 1;
            restoreGrid(C.grp);
        }
        // Both limits are refreshed after the inserts so page wrapping in onFling sees the new
        // highest group.
        C.MAX_NEXT = pdb.getMaxGrp();
        C.grpMax = pdb.getMaxGrp();
        updateGrp();
        pdb.close();
    }

    private boolean restoreGrid() {
        return restoreGrid(C.grp);
    }

    /**
     * Returns false when the group has no rows; then the grid keeps its cells but its grp field
     * already holds the requested group. Columns are read by position: 0 cell index, 1 image name,
     * 2 word, 3 c, 4 ccd, 5 group, 6 border index, 7 link page.
     */
    private boolean restoreGrid(int grp) {
        PadDB pdb = new PadDB(this);
        Cursor cur = null;
        try {
            if(imAdSymPad!=null)
                imAdSymPad.grp = grp;

            cur = pdb.getAll(grp);
            int rows = cur.getCount();
            if (rows == 0) {
                return false;
            }
            cur.getColumnCount();
            if (imAdSymPad != null) {
                imAdSymPad.eraseAllImage();
            }
            // The stored index is reduced modulo the cell count, so e.g. index 40 on a 36-cell
            // grid lands in cell 4 instead of overrunning the array.
            for (int i = 0; i < rows; i++) {
                cur.moveToNext();
                int ix = cur.getInt(0);
                ix = ix % imAdSymPad.ccfD.length;
                String imN = cur.getString(1);
                String imW = cur.getString(2);
                String c = cur.getString(3);
                String ccd = cur.getString(4);
                cur.getInt(5);
                int int0 = cur.getInt(6);
                int int1 = cur.getInt(7);
                // does only restore sym pad, not write msg
                CcfData ccfd = new CcfData(imN, imW, imN.contains("/bliss/") ? "bliss" : "aras");
                ccfd.c = c;
                ccfd.ccd = ccd;
                if (imAdSymPad != null) {
                    imAdSymPad.updContent(ix, ccfd);
                    imAdSymPad.setImage(ix, ccfd);
                    imAdSymPad.ccfD[ix].borderIndex = int0;
                    imAdSymPad.ccfD[ix].linkPage = int1;
                    // The cell view may not exist yet while the grid is not laid out, so a failure
                    // to decorate it is only logged; the values stay in ccfD for when the view is
                    // drawn.
                    try {
                        ViewGroup at = imAdSymPad.getAt(ix);
                        MyImageView miv = (MyImageView) at.getChildAt(0);
                        miv.setBorderIndex(imAdSymPad.ccfD[ix].borderIndex);
                        miv.setNumericBadge(imAdSymPad.ccfD[ix].linkPage);
                        miv.postInvalidate();
                    } catch (Exception e) {
                        Log.d("CCF", "" + e);
                    }
                    if (imAdSymPad.getAt(ix) != null) {
                        imAdSymPad.getAt(ix).postInvalidate();
                    }
                }
            }
            if (gridview != null) {
                gridview.postInvalidate();
            }

            C.MAX_NEXT = pdb.getMaxGrp();
            C.grpMax = pdb.getMaxGrp();
        } finally {
            // Runs on the early false return as well, so the cursor and database are closed on
            // every path.
            if (cur != null) cur.close();
            pdb.close();
        }

        return true;
    }


    public void restoreDBFromJson(JSONArray ja) {
        PadDB pdb = new PadDB(this);
        SQLiteDatabase db = pdb.getWritableDatabase();

        try {
            // The database is only wiped when the array has entries, so an empty import leaves all
            // pages in place. Wiping and inserting are one transaction: an entry that can't be read
            // leaves the pages as they were.
            if (ja.length() > 0) {
                Log.i("CCF", "restoreFromJSON");
                db.beginTransaction();
                pdb.deleteAll();
                Log.i("CCF", "DB deleted");
                for (int i = 0; i < ja.length(); i++) {
                    Log.i("CCF", "populate JA " + i);
                    // ix, grp, imN and w are required, so a missing one throws JSONException,
                    // which rolls back the whole import; other fields fall back to defaults, such
                    // as link page -1 and border 0.
                    JSONObject jo = (JSONObject) ja.get(i);
                    int ix = jo.getInt("ix");
                    int grp = jo.getInt("grp");
                    String c = jo.optString("c", "");
                    jo.optString("ref", "sampleData");
                    String ccd = jo.optString("ccd", "");
                    String imN = jo.getString("imN");
                    String imW = jo.getString("w");
                    String symlang = jo.optString("symlang", "");
                    int int0 = jo.optInt("int0", 0);
                    int int1 = jo.optInt("int1", -1);

                    String special = jo.optString("special", "");
                    // A word starting with "$" marks a special entry written by
                    // allGridAsJsonString; the "$" is stripped and only the erase word "<--" or a
                    // link word starting "-->[" is stored, with a blank image. Other "$" words are
                    // dropped.
                    if (imW.startsWith("$")) { // trigger special entry
                        Log.i("CCF", "lookup special: " + special);
                        imW = imW.substring(1);
                        if (imW.equals("<--") || imW.startsWith("-->[")) {
                            CcfData ccfd = new CcfData("images/blank.png", imW, "");
                            ccfd.type = CcfData.Type.SPECIAL;
                            ccfd.c = "";
                            ccfd.ccd = "";
                            pdb.insert(ix, grp, ccfd);
                        }
                    } else {
                        CcfData ccfd = new CcfData(imN, imW, symlang);
                        ccfd.c = c;
                        ccfd.ccd = ccd;
                        ccfd.borderIndex = int0;
                        ccfd.linkPage = int1;
                        pdb.insert(ix, grp, ccfd);
                    }
                }
                // endTransaction here commits; after a JSONException the transaction is still open
                // and the finally block ends it without the success mark, discarding the deletion
                // and inserts.
                db.setTransactionSuccessful();
                db.endTransaction();
                // The import always shows page 0 afterwards and refreshes the page label.
                C.grp = 0;
                restoreGrid();
                updateGrp();

                C.mainActivity.showToast("Pages restored: ", Toast.LENGTH_SHORT);
            } else {
                C.mainActivity.showToast("Unable to restore: empty content", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            C.mainActivity.showToast("Unable to restore: " + e.getMessage(), Toast.LENGTH_SHORT);
        } finally {
            if (db.inTransaction()) db.endTransaction();
            pdb.close();
        }
    }


    /**
     * Passes group -1 to getAll, unlike restoreGrid, and exports each row with the group read from
     * its own column 5, so restoreDBFromJson can put every row back on its page.
     */
    public JSONArray allGridAsJsonString() {
        JSONArray ja = new JSONArray();
        PadDB pdb = new PadDB(this);
        Cursor cur = null;
        try {
            cur = pdb.getAll(-1);
            int rows = cur.getCount();
            if (rows == 0) {
                return ja;
            }
            cur.getColumnCount();
            for (int i = 0; i < rows; i++) {
                cur.moveToNext();
                int ix = cur.getInt(0);
                String imN = cur.getString(1);
                String imW = cur.getString(2);
                String c = cur.getString(3);
                String ccd = cur.getString(4);
                int grp = cur.getInt(5);
                int int0 = cur.getInt(6);
                int int1 = cur.getInt(7);
                JSONObject jo = new JSONObject();

                // Special words get a "$" prefix so restoreDBFromJson recognises them; e.g.
                // "-->[2]" is exported as "$-->[2]".
                if (imW.equals("<--")) {
                    imW = "$" + imW;
                }
                if (imW.startsWith("-->[")) {
                    imW = "$" + imW;
                }

                try {
                    jo.put("ix", ix);
                    jo.put("grp", grp);
                    jo.put("c", c);
                    jo.put("ccd", ccd);
                    jo.put("imN", imN);
                    jo.put("w", imW);
                    jo.put("int0", int0);
                    jo.put("int1", int1);
                    jo.put("symlang", imN.contains("/bliss/") ? "bliss" : "aras");
                    ja.put(jo);
                } catch (JSONException e) {
                }
            }
        } finally {
            if (cur != null) cur.close();
            pdb.close();
        }
        return ja;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = null;
        switch (item.getItemId() ) {
            // Each menu action opens another activity; a missing activity is ignored and the menu
            // still reports the item as handled.
            case R.id.main_create:
                try {
                    i = new Intent(this, DefineActivity.class);
                    // set intent to create new page (rather than edit)
                    i.putExtra("new", true);
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                }
                break;
            case R.id.main_edit:
                try {
                    i = new Intent(this, DefineActivity.class);
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                }
                break;
            case R.id.main_send:
                try {
                    StringBuilder sb = new StringBuilder();
                    // Non-empty words (an empty cell holds " ") are joined with single spaces into
                    // C.sendText, which SendActivity reads.
                    for (CcfData ccfd: imAdWriteMsg.ccfD) {
                        if (ccfd.word!=null && ccfd.word.trim().length()>0) {
                            if(sb.length()>0)
                                sb.append(" ");
                            sb.append(ccfd.word);
                        }
                    }
                    C.sendText = sb.toString();
                    i = new Intent(this, SendActivity.class);
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                }
                break;
            case R.id.main_erase:
                eraseWrittenContent();
                break;
            case R.id.main_setting:
                try {
                    i = new Intent(this, SettingActivity.class);
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                }
                break;
        }
        return true;
    }
    
    protected void saveMyState(Bundle outState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveMyState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doUnbindService();
        scnt++;
        sStr = sStr+scnt;
        // Keeps the write-line cells in the static sData so the next onCreate can replay them;
        // read through C.mainActivity, the instance last stored there.
        sData = C.mainActivity.imAdWriteMsg.ccfD;
    }

    /**
     * Shows page ix, falling back to page 0 when ix has no rows, then updates the page label; e.g.
     * a link to empty page 7 shows page 0.
     */
    protected void gotoGrp(int ix) {
        try {
            C.grp = ix;
            if(!restoreGrid()) {
                C.grp = 0;
                restoreGrid();
            }
            updateGrp();
        } catch (Exception ex) {
            Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Steps the shared index forward; past the last page gotoGrp falls back to page 0.
     */
    protected void gotoNextGrp() {
        C.grp++;
        gotoGrp(C.grp);
    }

    public int getGrp() {
        return C.grp;
    }

    private void updateGrp() {
        TextView tv = (TextView) findViewById(R.id.current_grp);
        // Groups are 0-based but shown 1-based, so group 0 displays as "  1".
        tv.setText("  " + (C.grp + 1));

    }

    /**
     * -1 redraws every written cell from its own image; 0 requests Bliss and any other value Aras
     * representations through the client, using the cell index as ref so each reply can be matched
     * to its cell.
     */
    private void setAllWrittenLang(int ccfdata_lang) {
        if (ccfdata_lang == -1) {// -1 means no symlang, revert to image representation
            for (int i = 0; i < imAdWriteMsg.ccfD.length; i++) {
                if (!imAdWriteMsg.ccfD[i].isEmpty()) {
                    imAdWriteMsg.setImage(i, imAdWriteMsg.ccfD[i]);
                }
            }
        } else {
            for (int i = 0; i < imAdWriteMsg.ccfD.length; i++) {
                if (!imAdWriteMsg.ccfD[i].isEmpty()) {
                    String ref = "" + i;
                    pc.repr(ref, imAdWriteMsg.ccfD[i].c, (ccfdata_lang == 0) ? "bliss" : "aras");// 0-bliss; otherwise aras
                }
            }
        }
    }

    /**
     * Scrolls so that the last written position sits at the right edge; e.g. position 1200 in an
     * 800-pixel-wide line scrolls to x 400. posAtLast returns -1 when there is nothing to show.
     */
    private void scrollWriter() {
        int lp = imAdWriteMsg.posAtLast();
        if (lp != -1) {
            int w = imAdWriteMsg.writeline.getWidth();
            imAdWriteMsg.writeline.scrollTo(lp - (w), 0);
        }
    }

    /**
     * The button may be absent from the layout, so a listener is set only when it is found.
     */
    protected void prepareButtonEvents() {
        Button b;
        b = (Button) findViewById(R.id.button_erase1);
        if(b!=null) {
            b.setOnClickListener(new OnClickListener() {

                public void onClick(View view) {
                    eraseWrittenContent1();
                }
            });
        }
    }

    private void eraseWrittenContent() {
        imAdWriteMsg.eraseAllImage();
    }

    /**
     * Removes one written symbol and rescrolls so the new end stays visible.
     */
    private void eraseWrittenContent1() {
        imAdWriteMsg.eraseOneImage();
        scrollWriter();
    }

    /**
     * Sends one "repr" message per write-line cell, with the cell index as ref; empty cells send
     * the same shape with empty strings, so every cell index is sent in order.
     */
    private void sendToOther() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < imAdWriteMsg.ccfD.length; i++) {
                CcfData ccfd = imAdWriteMsg.ccfD[i];
                JSONObject j = new JSONObject();
                try {
                    if (!imAdWriteMsg.ccfD[i].isEmpty()) {
                        j.put("QR", "repr");
                        j.put("ref", "" + i);
                        j.put("c", ccfd.c);
                        j.put("ccd", ccfd.ccd);
                        JSONArray ja = new JSONArray();
                        JSONObject jo = new JSONObject();
                        jo.put("lang", ccfd.symlang);
                        jo.put("word", ccfd.word);
                        jo.put("repr", ccfd.imN);
                        ja.put(jo);
                        j.put("reprArr", ja);

                        pc.sendStringClient(j.toString());
                    } else {
                        j.put("QR", "repr");
                        j.put("ref", "" + i);
                        j.put("c", "");
                        j.put("ccd", "");
                        JSONArray ja = new JSONArray();
                        JSONObject jo = new JSONObject();
                        jo.put("lang", "");
                        jo.put("word", "");
                        jo.put("repr", "");
                        ja.put(jo);
                        j.put("reprArr", ja);
                        pc.sendStringClient(j.toString());
                    }
                } catch (JSONException e) {
                }
            }

        } catch (Exception ex) {
            Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private TextToSpeech tts;
    int MY_DATA_CHECK_CODE = 0;
    @Override
    public void onInit(int status) {
    }

    /**
     * Starts the TTS data check rather than creating the engine; onActivityResult creates it on
     * success, so tts stays null until then and speaking is skipped.
     */
    void initTts() {
        if (tts == null) {
                Intent checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
        }
    }

    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {

        // A failed check opens the system installer for voice data; the engine is not created on
        // that pass and the check runs again only when initTts is called again with tts still
        // null.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // success, create the TTS instance
                tts = new TextToSpeech(this, this);
            } else {
                // missing data, install it
                Intent installIntent = new Intent();
                installIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installIntent);
            }
        }
    }
    // inner Symbol Grid adapter

    class ImageAdapterSymPad extends BaseImageAdapter {

        /**
         * Group number of the page currently loaded in the grid; saveGrid uses it to overwrite
         * that page.
         */
        int grp;

        public ImageAdapterSymPad(Activity base) {
            // The cell count is the product of three integer resources for rows, columns and a
            // factor.
            super(base, MainActivity.this.getResources().getInteger(R.integer.cell_r) * MainActivity.this.getResources().getInteger(R.integer.cell_n) * MainActivity.this.getResources().getInteger(R.integer.select_items_factor), 0xFFDEDEFF,false, false);
            ocl = new OnClickListener() {

                public void onClick(View view) {
                    // Each cell view carries its position under the R.string.foo tag; views
                    // without it are ignored.
                    Integer pos = (Integer) view.getTag(R.string.foo);
                    if (pos != null) {
                        // Empty cells do nothing and give no haptic feedback.
                        if (ccfD[pos].isEmpty()) {
                            return;
                        }

                        // handle link
                        if (ccfD[pos].linkPage > 0) {
                            int mapIndex = (ccfD[pos].linkPage - 1);
                            gotoGrp(mapIndex);
                        // handle link via text
                        } else if (ccfD[pos].word.startsWith(upTo("-->[1]","1"))) {
                            // get next number
                            int mapIndex = ccfD[pos].word.charAt(4) - '0';
                            gotoGrp(mapIndex);
                        // handle erase via text
                        } else if (ccfD[pos].word.equals("<--")) {
                            {
                                try {
                                    imAdWriteMsg.eraseImage();
                                    scrollWriter();
                                } catch (Exception ex) {
                                    Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        // normal insert
                        } else {
                            imAdWriteMsg.setImageAtNextPosition(ccfD[pos]);
                            scrollWriter();
                        }
                       hapticFeedback_E(view);
                    }
                }

                // Returns s up to the first occurrence of upTo, or all of s when it does not
                // occur.
                private String upTo(String s, String upTo) {
                    int ix = s.indexOf(upTo);
                    return ix != -1 ? s.substring(0, ix) : s;
                }
            };
            sgl = new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    Log.d("CCF", "Fling: " + e1 + " " + e2 + " " + velocityX + " " + velocityY);
                    // Only diagonal flings count: both velocities must pass 500 in the same
                    // direction. The index wraps over grpMax+1 pages; e.g. with grpMax 2, forward
                    // from group 2 goes to 0 and back from group 0 goes to 2.
                    if (velocityX > 500 && velocityY > 500) {
                        // right-down: next page
                        int mapIndex = (C.grp + 1) % (C.grpMax + 1);
                        gotoGrp(mapIndex);
                    }
                    if (velocityX < -500 && velocityY < -500) {
                        // left-up: previous page
                        int mapIndex = (C.grp - 1 + (C.grpMax + 1)) % (C.grpMax + 1);
                        gotoGrp(mapIndex);
                    }
                    return true;
                }
            };
            otl = new View.OnTouchListener() {

                // Every event is fed to the gesture detector and reported as consumed, so the grid
                // view does not process it further itself.
                public boolean onTouch(View view, MotionEvent event) {
                    Log.d("CCF", "Touched: " + view + " " + event);
                    gdet.onTouchEvent(event);
                    return true;
                }
            };
        }
    }

    class ImageAdapterWriteMsg extends BaseImageAdapter {

        public ImageAdapterWriteMsg(Activity base) {
            // The write line has 25 cells.
            super(base, 25, 0xFFFFFFC8, false, false);
            ocl = new OnClickListener() {

                // Tapping any cell speaks the whole message, not just that cell, after
                // restoreWritten runs.
                public void onClick(View view) {
                    ((Integer) view.getTag(R.string.foo)).intValue();
                    // speak all written words
                    restoreWritten();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < ccfD.length; i++) {
                        if (ccfD[i].word != null) {
                            // Each word is prefixed with two spaces and null words are skipped;
                            // QUEUE_FLUSH cuts off earlier speech.
                            sb.append("  " + ccfD[i].word);
                        }
                    }
                    // Speech is skipped while the engine does not exist yet, so taps before the
                    // TTS check succeeds are silent.
                    if (tts != null) {
                        tts.setSpeechRate(0.9f);
                        tts.speak(sb.toString(), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            };
        }
    }
}
