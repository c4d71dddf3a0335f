/*
 * An Android screen for editing a copy of the main activity's symbol pad. The define grid
 * (gridview4) is filled from C.mainActivity.imAdSymPad, or left empty for a new pad. Candidate
 * symbols arrive in a lookup grid (gridview3) and in a horizontal message line; clicking one
 * copies it into the define cell picked as target (selected extra) and moves the selection to the
 * next cell. The activity registers itself in C.defineActivity while alive, and onDestroy writes
 * the define pad back to the main pad and saves it unless cancelFlag was set. Menu items send
 * cloud save or restore, translation and replace requests through C.mainActivity.pc, and the word
 * language is carried between visits in C.defLang.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;

public class DefineActivity extends Activity {

    static final String Tcolor = "Color";

    /**
     * Labels for the lookup pad's control keys. The Next and Switch handlers replace the "1" in
     * Tswitch with the chosen page number, so next == 2 shows "-->[3]".
     */
    static final String Tnext = "> > >";
    static final String Tback = "<--";
    static final String Talt = "[ALT]";
    static final String Tswitch = "-->[1]";

    /**
     * Set by the cancel menu item and by RestoreTask before finish(), so that onDestroy skips
     * updatePad and does not overwrite the main pad.
     */
    boolean cancelFlag = false;
    /**
     * Read from the "new" extra and false when there are no extras. It selects restorePad or
     * restoreEmptyPad, saveNewGrid or saveGrid, and whether an all-empty pad is dropped in
     * updatePad.
     */
    private boolean isNew;

    ImageAdapterLookupMsg imAdLookupMsg = null;
    public ImageAdapterDefinePadLookuped imAdSymDefPadLookuped = null;
    public ImageAdapterDefinePadLayout imAdSymDefPadLayout = null;
    static int toggleCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.definesyms);

        // read the extras passed by the caller
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNew = bundle.getBoolean("new", false);
        }

        // The listeners read imAdSymDefPadLayout only when a button is clicked, so wiring them
        // before the adapters are created below is fine.
        prepareButtonEvents();

        // Lookup result communication area //////////////////////////////////////////
        imAdLookupMsg = new ImageAdapterLookupMsg(this);
        // / Prepare the message line:
        imAdLookupMsg.writeline = (HorizontalScrollView) findViewById(R.id.lookupline);

        // Add content to lookup line
        final LinearLayout ll = new LinearLayout(this);
        // A HorizontalScrollView holds only one direct child, so all message cells go into this
        // horizontal LinearLayout.
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);

        // magic to access the 'target' of the horizontal scroll view
        imAdLookupMsg.writeline.addView(ll);

        // to enforce definiton of all children
        for (int i = 0; i < imAdLookupMsg.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each cell, so every cell
            // exists in the scroll line before any lookup result is written to it.
            View v = imAdLookupMsg.getView(i, null, imAdLookupMsg.writeline);
            ll.addView(v);
        }
        // store for later use
        imAdLookupMsg.linearlayout = ll;

        // Connect the GridView for lookuped symbols ///////////////////////////
        final GridView gridview3 = (GridView) findViewById(R.id.gridview3);
        // Lookup grid: candidate symbols plus the control keys set up in its constructor.
        imAdSymDefPadLookuped = new ImageAdapterDefinePadLookuped(this);

        // Store GridView in Adapter
        imAdSymDefPadLookuped.gridview = gridview3;

        gridview3.setAdapter(imAdSymDefPadLookuped);

        // Connect the define GridView /////////////////////////////
        final GridView gridview4 = (GridView) findViewById(R.id.gridview4);
        // Define grid: the editable copy of the main pad, whose contents are written back in
        // onDestroy.
        imAdSymDefPadLayout = new ImageAdapterDefinePadLayout(this);

        // Store GridView in Adapter
        imAdSymDefPadLayout.gridview = gridview4;

        gridview4.setAdapter(imAdSymDefPadLayout);

        // this is how we will communicate with the imageAdapterDefinePadLayout adapter
        C.defineActivity = this;

        // restore previous definition if present
        if (!isNew) {
            // Restoring needs C.mainActivity.imAdSymPad, so it must run after both define adapters
            // are built.
            restorePad();
        } else {
            restoreEmptyPad();
        }

        // set the word language from preferences meaning that we remember from
        // previous conversions
        if (C.defLang == null) {
            // The preference is read only while C.defLang is null, on the first visit in the
            // process. Later visits reuse the value onDestroy leaves in C.defLang. The fallback is
            // "en".
            SharedPreferences settings = getSharedPreferences(C.prefsName, MODE_PRIVATE);
            String wl = settings.getString("def_word_lang", "en");// default to english

            TextView tv = (TextView) findViewById(R.id.wordLang);
            tv.setText(wl);

            C.defLang = wl;
        } else {
            String wl = C.defLang;
            TextView tv = (TextView) findViewById(R.id.wordLang);
            tv.setText(wl);
        }

    }

    // allow to rearragne the width of components on rotation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both pads get the same siz: 10 in portrait and 9 in every other orientation reported.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            imAdSymDefPadLayout.siz = 10;
            imAdSymDefPadLookuped.siz = 10;
        } else {
            imAdSymDefPadLayout.siz = 9;
            imAdSymDefPadLookuped.siz = 9;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.definesyms, menu);
        return true;
    }

    /**
     * Returns true for every item, including ids it does not handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Copies the main pad over the define pad again, discarding edits made here.
            case R.id.define_restore:
                try {
                    restorePad();
                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            // cancelFlag stays false, so onDestroy writes the edits back and saves them.
            case R.id.define_close:
                try {
                    C.mainActivity.showToast("updated");

                    finish();
                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            // The flag is set before finish() so onDestroy will not call updatePad.
            case R.id.define_cancel:
                try {
                    C.mainActivity.showToast("canceled");
                    cancelFlag = true;
                    finish();
                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            case R.id.define_eraseall:
                try {
                    imAdSymDefPadLayout.eraseAllImage();

                    hideKeyboard();
                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            // Saves under the user's own id, used as both saveCloud arguments. The payload is the
            // main activity's grids as JSON, and edits on this screen reach those grids only when
            // updatePad runs in onDestroy.
            case R.id.define_savecloud:
                try {
                    PropagandaClient pc = C.mainActivity.pc;
                    final String key = pc.myid;
                    new AlertDialog.Builder(this)
                            .setTitle("Save")
                            .setMessage("Are you sure you want to save and overwrite old content using your own id '" + key + "'?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    JSONArray js = C.mainActivity.allGridAsJsonString();
                                    String s = js.toString();

                                    C.mainActivity.pc.saveCloud(key, key, s);
                                    C.mainActivity.showToast("saving: " + key);
                                    hideKeyboard();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing for now
                                }
                            })
                            .show();

                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            case R.id.define_restorecloud:
                try {

                    // The word field chooses the key. Empty means the user's own id; otherwise the
                    // trimmed text is used, so "abc…" restores "abc".
                    TextView wordTextView = (TextView) findViewById(R.id.word);
                    String word = wordTextView.getText().toString();
                    word = trimExtra(word);
                    String notMyOwn = word.length() == 0 ? "your own id '" : " id '";

                    //if nothing in the word field then :
                    // my id, else use content of word field
                    final String key = word.length() == 0 ? C.mainActivity.pc.myid : word;

                    new AlertDialog.Builder(this)
                            .setTitle("Restore")
                            .setMessage("Are you sure you want to restore saved content from " + notMyOwn + key + "' and replace current?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    C.mainActivity.showToast("Try to restore: " + key);

                                    // RestoreTask finishes this activity with cancelFlag set, so
                                    // the restored content is not overwritten by the define pad.
                                    new RestoreTask().execute(key);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            })
                            .show();

                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            case R.id.define_toaras:
                try {
                    toSymbolLang("aras");
                    hideKeyboard();
                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            case R.id.define_tobliss:
                try {
                    toSymbolLang("bliss");
                    hideKeyboard();
                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            case R.id.define_totext:
                try {
                    // Nothing happens unless the language field has text.
                    TextView wL = (TextView) findViewById(R.id.wordLang);

                    if (wL != null) {
                        String lang = wL.getText().toString();
                        if (lang != null && lang.length() > 0) {
                            toText(lang);
                        }
                    }

                    hideKeyboard();
                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            case R.id.define_replacetext:
                try {
                    // Nothing happens when the word field is empty; otherwise the text goes to the
                    // cell picked as target.
                    TextView wtf = (TextView) findViewById(R.id.word);

                    if (wtf != null) {
                        String word = wtf.getText().toString();
                        if (word != null && word.length() > 0) {
                            toReplaceText(word);
                        }
                    }

                    hideKeyboard();
                } catch (ActivityNotFoundException anfe) {
                    // don't know why Toast throws strange exceptions
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // updatePad runs before C.defineActivity is cleared, so it still works on this activity's
        // adapters.
        super.onDestroy();

        // do we have to update?
        if (!cancelFlag) {
            updatePad();
        }

        C.defineActivity = null;
        // Keeps the language field for the next onCreate. Only C.defLang is updated here; the
        // preference is only read in this class.
        C.defLang = ((TextView) this.findViewById(R.id.wordLang)).getText().toString();

    }

    /**
     * Uses the word field's window token to hide the soft keyboard. Shared by menu actions and
     * RestoreTask.
     */
    protected void hideKeyboard() {
        TextView wordTextView = (TextView) findViewById(R.id.word);
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(wordTextView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Adapter for the editable pad. Its cell count is cell_r × cell_n × select_items_factor, on a
     * light blue background.
     */
    class ImageAdapterDefinePadLayout extends BaseImageAdapter {
        @SuppressWarnings("deprecation")
        // constructor
        public ImageAdapterDefinePadLayout(Activity c) {
            super(c, DefineActivity.this.getResources().getInteger(R.integer.cell_r)
                    * DefineActivity.this.getResources().getInteger(R.integer.cell_n)
                    * DefineActivity.this.getResources().getInteger(R.integer.select_items_factor),
                    Color.rgb(222, 222, 255), false, true);
            // Clicking a cell marks it and copies its word into the edit field, so a lookup can
            // start from it. Haptic feedback is given only for non-empty cells.
            ocl = new View.OnClickListener() {
                public void onClick(View arg0) {
                    int pos = (Integer) arg0.getTag(R.string.foo);
                    markPadCell(pos);

                    // see if we have to set some text
                    EditText et = (EditText) DefineActivity.this.findViewById(R.id.word);
                    et.setText(ccfD[pos].word);

                    // vibrate to show that magic is done
                    if (!ccfD[pos].isEmpty()) {
                        hapticFeedback_E(arg0);
                    }
                }
            };

        }

        private boolean empty(String string) {
            return string == null || string.length() == 0;
        }

        @SuppressWarnings("unused")
        private void addControl() {
        }
    }

    /**
     * Adapter for lookup results. Its last five cells, siz-5 to siz-1, are control keys labelled
     * Color, Back, Alt, Next and Switch. The click handler's cases 0 to 4 follow that same order.
     */
    class ImageAdapterDefinePadLookuped extends BaseImageAdapter {

        /**
         * Page counter from 0 to C.MAX_NEXT; pages are shown and linked as next + 1.
         */
        int next = 0;

        @SuppressWarnings("deprecation")
        public ImageAdapterDefinePadLookuped(Activity c) {
            super(c, 5, 0xFF00FFFF, true, false);
            special = true;

            ccfD[siz - 5].type = CcfData.Type.SPECIAL;
            ccfD[siz - 4].type = CcfData.Type.SPECIAL;
            ccfD[siz - 3].type = CcfData.Type.SPECIAL;
            ccfD[siz - 2].type = CcfData.Type.SPECIAL;
            ccfD[siz - 1].type = CcfData.Type.SPECIAL;

            ccfD[siz - 5].imN = "images/trans.png";
            ccfD[siz - 4].imN = "images/blank.png";
            ccfD[siz - 3].imN = "images/blank.png";
            ccfD[siz - 2].imN = "images/blank.png";
            ccfD[siz - 1].imN = "images/blank.png";

            ccfD[siz - 5].word = Tcolor;
            ccfD[siz - 4].word = Tback;
            ccfD[siz - 3].word = Talt;
            ccfD[siz - 2].word = Tnext;
            ccfD[siz - 1].word = Tswitch;

            // The control cells are drawn once here. Only the Switch label is redrawn later, by
            // the Next key.
            setImage(siz - 5, ccfD[siz - 5]);
            setImage(siz - 4, ccfD[siz - 4]);
            setImage(siz - 3, ccfD[siz - 3]);
            setImage(siz - 2, ccfD[siz - 2]);
            setImage(siz - 1, ccfD[siz - 1]);

            ocl = new View.OnClickListener() {
                public void onClick(View arg0) {
                    int pos = (Integer) arg0.getTag(R.string.foo);

                    // our target is selected?
                    int selected_extra_ = imAdSymDefPadLayout.getSelectedExtra();
                    // -1 means no define cell is the target, so a click does nothing.
                    if (selected_extra_ != -1) {
                        // copy the matching definition
                        if (pos >= siz - C.MAX) {
                            // some special behaviour for the magic keys

                            // don't change the original
                            CcfData cd = new CcfData(ccfD[pos]);

                            switch (pos) {
                                case 0: // Tcolor coloring
                                    if (selected_extra_ >= 0) {
                                        // Raises the target's border index by one, modulo 8, so 7
                                        // becomes 0. The new index goes to every selected cell in
                                        // the define pad, and each one is redrawn.
                                        int bIx = (imAdSymDefPadLayout.ccfD[selected_extra_].borderIndex + 1) % 8;
                                        for (int i = 0; i < imAdSymDefPadLayout.ccfD.length; i++) {
                                            if (imAdSymDefPadLayout.ccfD[i].selected) {
                                                imAdSymDefPadLayout.ccfD[i].borderIndex = bIx;

                                                MyImageView miv = (MyImageView) imAdSymDefPadLayout.getAt(i).getChildAt(0);
                                                miv.setBorderIndex(imAdSymDefPadLayout.ccfD[i].borderIndex);
                                                miv.postInvalidate();
                                            }
                                        }
                                    }
                                    break;
                                case 1: // '<--' back to empty
                                    // Puts a copy of the Back key, worded Tback, into the target
                                    // cell.
                                    cd.word = DefineActivity.Tback;
                                    imAdSymDefPadLayout.setImage(selected_extra_, cd, true);
                                    break;
                                case 2: // Alternative word
                                    cd.word = Talt; // restore

                                    // simplest alternative is to first word
                                    CcfData current = imAdSymDefPadLayout.ccfD[selected_extra_];
                                    current.word = first(current.wordAlt, current.word);

                                    // and rotate the alternatives so we can select the next time Alt is pushed
                                    current.wordAlt = rotate(current.wordAlt);
                                    imAdSymDefPadLayout.setImage(selected_extra_, current, true);
                                    break;
                                case 3: // Next page 'Tnext'
                                    // Advances the page counter and wraps to 0 after C.MAX_NEXT.
                                    // Only the Switch key's label changes here; the counter 1
                                    // shows "-->[2]".
                                    next++;
                                    next %= C.MAX_NEXT + 1;
                                    cd.word = Tswitch.replace("1", "" + (next + 1));

                                    setImage(siz - 1, cd, true);

                                    break;
                                case 4: // Switch to requested next page
                                    cd.word = Tswitch.replace("1", "" + (next + 1));

                                    // express that we will link this cell to the next page
                                    imAdSymDefPadLayout.ccfD[selected_extra_].linkPage = next + 1;
                                    MyImageView miv = (MyImageView) imAdSymDefPadLayout.getAt(selected_extra_).getChildAt(0);
                                    miv.setNumericBadge(imAdSymDefPadLayout.ccfD[selected_extra_].linkPage);
                                    miv.postInvalidate();
                                    break;
                            }
                        } else {
                            // brute copy of image
                            imAdSymDefPadLayout.setImage(selected_extra_, imAdSymDefPadLookuped.ccfD[pos], true);

                            if (selected_extra_ > imAdSymDefPadLayout.ccfD.length) {
                                imAdSymDefPadLayout.setSelectedExtra(-1);
                                imAdSymDefPadLayout.setSelected(-1);
                            } else {
                                // move to next position
                                imAdSymDefPadLayout.setSelected(selected_extra_ + 1);
                                imAdSymDefPadLayout.setSelectedExtra(-1);
                            }

                            // unmark the lookup stuff
                            imAdSymDefPadLayout.unMarkAll();

                            // mark the newly selected cell
                            imAdSymDefPadLayout.markPadCell(imAdSymDefPadLayout.getSelected());
                            imAdSymDefPadLayout.markPadCell(imAdSymDefPadLayout.getSelected());

                            // vibrate to show that magic is done
                            hapticFeedback_E(arg0);
                        }

                    }
                }
            };
            // Set after the constructor's super call, so it applies to views built from now on.
            wrap = true;
        }

        /**
         * Returns the text before the first comma, trimmed. A list without a comma is returned
         * untrimmed, and a null list returns defw. "sun, star" gives "sun".
         */
        private String first(String w, String defw) {
            if (w != null) {
                int ix = w.indexOf(',');
                if (ix == -1) {
                    defw = w;
                } else {
                    defw = w.substring(0, ix).trim();
                }
            }
            return defw;
        }

        /**
         * Moves the first comma-separated item to the end and returns null or a comma-free list
         * unchanged. "a, b, c" becomes "b, c ,a", so repeated calls cycle through the items.
         */
        private String rotate(String w) {
            String first;
            if (w == null) {
                w = null;
            } else {
                int ix = w.indexOf(',');
                if (ix == -1) {
                    // nothing to switch
                } else {
                    String last = w.substring(ix + 1).trim();
                    first = w.substring(0, ix).trim();
                    w = last + " ," + first;
                }
            }
            return w;
        }
    }

    /**
     * Adapter for the 25-cell pale yellow message line. A click copies the chosen cell into the
     * define pad's target and advances the selection like a lookup-grid candidate, without control
     * keys.
     */
    class ImageAdapterLookupMsg extends BaseImageAdapter {
        @SuppressWarnings("deprecation")
        public ImageAdapterLookupMsg(Activity c) {
            super(c, 25, Color.rgb(255, 255, 200), false, false);
            ocl = new View.OnClickListener() {
                public void onClick(View arg0) {
                    int pos = (Integer) arg0.getTag(R.string.foo);

                    // get the target
                    int selected_extra_ = imAdSymDefPadLayout.getSelectedExtra();
                    if (selected_extra_ != -1) {
                        // copy the matching definition
                        CcfData ccfd = imAdLookupMsg.ccfD[pos];

                        // brute copy of image
                        imAdSymDefPadLayout.setImage(selected_extra_, ccfd, true);

                        if (selected_extra_ > imAdSymDefPadLayout.ccfD.length) {
                            imAdSymDefPadLayout.setSelectedExtra(-1);
                            imAdSymDefPadLayout.setSelected(-1);
                        } else {
                            // move to next position
                            imAdSymDefPadLayout.setSelected(selected_extra_ + 1);
                            imAdSymDefPadLayout.setSelectedExtra(-1);
                        }

                        // unmark the lookup stuff
                        imAdSymDefPadLayout.unMarkAll();

                        // mark the newly selected cell
                        imAdSymDefPadLayout.markPadCell(imAdSymDefPadLayout.getSelected());
                        imAdSymDefPadLayout.markPadCell(imAdSymDefPadLayout.getSelected());

                        // vibrate to show that magic is done
                        hapticFeedback_E(arg0);
                    }
                }
            };
        }
    }

    // lookup definition ///////////////////////////////////////////
    // Bliss
    protected void prepareButtonEvents() {
        Button lookupButton = (Button) this.findViewById(R.id.button_lookup);
        if (lookupButton != null) {

            lookupButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // first retrieve word
                        TextView et = (TextView) findViewById(R.id.word);
                        TextView wl = (TextView) findViewById(R.id.wordLang);
                        String word = et.getText().toString();
                        String lang = wl.getText().toString();

                        // if selection continues
                        word = trimExtra(word);

                        // start lookup
                        MainActivity.pc.lookup(word, lang, "bliss", "");
                        // trimExtra removes this ellipsis, so a second press looks up "sun", not
                        // "sun…".
                        et.setText(word + "\u2026"); // hint that we continue

                        // lookup is triggered, now propose blue, waiting
                        imAdSymDefPadLayout.markIfNotMarked();

                        // direct hide keyboard
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(et.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception ex) {
                        Logger.getLogger(DefineActivity.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            });
        }
        // special by lookup: request ARAS values
        Button lookupButton2 = (Button) this.findViewById(R.id.button_lookup2);
        if (lookupButton2 != null) {

            lookupButton2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // first retrieve word
                        TextView et = (TextView) findViewById(R.id.word);
                        TextView wl = (TextView) findViewById(R.id.wordLang);
                        String word = et.getText().toString();
                        String lang = wl.getText().toString();

                        // if selection continues
                        word = trimExtra(word);

                        // start lookup
                        MainActivity.pc.lookup(word, lang, "aras", "");
                        et.setText(word + "\u2026"); // hint that we continue

                        // lookup is triggered, now propose blue, waiting
                        imAdSymDefPadLayout.markIfNotMarked();

                        // direct hide keyboard
                        InputMethodManager inputManager = (InputMethodManager)
                                DefineActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(et.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception ex) {
                        Logger.getLogger(DefineActivity.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            });
        }
    }

    /**
     * Trims whitespace and then drops one trailing "…". " sun… " gives "sun", but "sun …" gives
     * "sun " because no second trim is done.
     */
    private String trimExtra(String word) {
        word = word.trim();
        if (word.endsWith("\u2026")) {
            word = word.substring(0, word.length() - 1);
        }
        return word;
    }

    /**
     * Copies every main-pad cell into the define pad, which requires the main pad to have at least
     * as many cells. Where setImage returns false, the border index is copied too and the first
     * such cell is marked.
     */
    protected void restorePad() {
        boolean marked = false;

        for (int i = 0; i < imAdSymDefPadLayout.ccfD.length; i++) {
            // is there a control character entered?
            if (!imAdSymDefPadLayout.setImage(i, C.mainActivity.imAdSymPad.ccfD[i], true)) {
                // also copy the border color index
                imAdSymDefPadLayout.ccfD[i].borderIndex = C.mainActivity.imAdSymPad.ccfD[i].borderIndex;

                if (!marked) {
                    // mark first non empty entry in blue;
                    imAdSymDefPadLayout.markPadCell(i);
                    marked = true;
                }
            }
        }
    }

    /**
     * A new pad starts with cell 0 marked, so the first pick fills it.
     */
    protected void restoreEmptyPad() {
        // mark the first entry
        imAdSymDefPadLayout.markPadCell(0);
    }

    /**
     * Scans the main pad's length in the define pad for any non-empty cell. A new pad with nothing
     * in it is dropped without saving. Otherwise every cell and its border index are copied back,
     * then the grid is saved as new or updated.
     */
    protected void updatePad() {
        // check all definition symbols for emptiness.
        boolean hasContent = false;
        for (int i = 0; i < C.mainActivity.imAdSymPad.ccfD.length; i++) {
            hasContent |= !imAdSymDefPadLayout.ccfD[i].isEmpty();
        }
        // here all empty. Do we have an incremental update?
        if (!hasContent && isNew) {
            // cancel creation
        } else {
            // assign the entered symbols from the sub-symbolic map
            for (int i = 0; i < C.mainActivity.imAdSymPad.ccfD.length; i++) {
                C.mainActivity.imAdSymPad.setImage(i, imAdSymDefPadLayout.ccfD[i], true);
                // also copy the border color index
                C.mainActivity.imAdSymPad.ccfD[i].borderIndex = imAdSymDefPadLayout.ccfD[i].borderIndex;
            }

            if (isNew) {
                C.mainActivity.saveNewGrid();
            } else {
                C.mainActivity.saveGrid();
            }
        }
    }

    /**
     * doInBackground only posts to the UI thread, so restoreCloud, hiding the keyboard and
     * finish() all run there. cancelFlag stops onDestroy from overwriting the restored pad. The
     * returned 1L is not used.
     */
    private class RestoreTask extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(final String... s) {
            final String key = s[0];


            runOnUiThread(new Runnable() {
                public void run() {
                    C.mainActivity.pc.restoreCloud(key, key);
                    // direct hide keyboard
                    hideKeyboard();
                    cancelFlag = true;
                    finish();
                }
            });
            return 1L;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Long result) {
        }
    }

    /**
     * Asks for confirmation, then sends one reprCC request per cell with a ccd, rewriting "/2009/"
     * to "/2011/". The ref carries the cell index, such as "trans:3". An empty pad returns before
     * any dialog.
     */
    private void toSymbolLang(final String symLang) {
        // walk over the words in the grids items and translate if present
        final int size = imAdSymDefPadLayout.ccfD.length;

        if (size == 0) {
            return; // nothing to do
        }

        // double check
        try {
            new AlertDialog.Builder(this)
                    .setTitle("Translate")
                    .setMessage("This is a experimental feature. Are you sure you realy want to do this?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            for (int i = 0; i < size; i++) {
                                CcfData ccfd = imAdSymDefPadLayout.ccfD[i];
                                if (ccfd != null && ccfd.ccd != null) {
                                    String ccd = ccfd.ccd.replace("/2009/", "/2011/");

                                    String ref = "trans:" + i;
                                    C.mainActivity.pc.reprCC(ref, ccd, symLang);
                                }
                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing for now
                        }
                    })
                    .show();

        } catch (ActivityNotFoundException anfe) {
            // don't know why Toast throws strange exceptions
        }

    }

    /**
     * Same request flow as toSymbolLang, with refs "transW:" + index and the field's language as
     * target. Unlike there, a null cell is not skipped.
     */
    private void toText(final String lang) {
        // walk over the words in the grids items and translate if present
        final int size = imAdSymDefPadLayout.ccfD.length;
        if (size == 0) {
            return; // nothing to do
        }

        // double check
        new AlertDialog.Builder(this)
                .setTitle("Translate")
                .setMessage("This is a experimental feature. Are you sure you realy want to do this?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            for (int i = 0; i < size; i++) {
                                CcfData ccfd = imAdSymDefPadLayout.ccfD[i];
                                if (ccfd.ccd != null) {
                                    String ccd = ccfd.ccd.replace("/2009/", "/2011/");

                                    String ref = "transW:" + i;
                                    C.mainActivity.pc.reprCC(ref, ccd, lang);
                                }
                            }
                        } catch (ActivityNotFoundException anfe) {
                            // don't know why Toast throws strange exceptions
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing for now
                    }
                })
                .show();
    }

    /**
     * Writes the word into the target cell and redraws it, and does nothing when no target is
     * selected (index below 0).
     */
    private void toReplaceText(final String word) {
        try {
            if (imAdSymDefPadLayout.selected_extra >= 0) {
                CcfData ccfd = imAdSymDefPadLayout.ccfD[imAdSymDefPadLayout.selected_extra];
                ccfd.word = word;
                imAdSymDefPadLayout.setImage(imAdSymDefPadLayout.selected_extra, ccfd);
            }
        } catch (ActivityNotFoundException anfe) {
            // don't know why Toast throws strange exceptions
        }
    }

}
