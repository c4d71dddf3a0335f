/*
 * Stores a fixed number of CcfData slots and shows each in a pad cell: a vertical LinearLayout
 * whose first child is a MyImageView and second a TextView, tagged with its slot index. Content
 * goes in by index through setImage or at a moving write cursor through setImageAtNextPosition,
 * and eraseImage(boolean) steps that cursor back. Each write stores the data in the slot first and
 * then draws it into the cell if that cell is on screen. Images come from app assets by name; if
 * opening the asset fails, they are fetched over HTTP and cached as raw pixel files in private
 * storage. The static C.mainActivity supplies display size, preferences and file access, and
 * markPadCell cycles cell marks while demoting the marks of other cells.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses inherit the slot storage, cell building and marking; this class declares no abstract
 * methods of its own.
 */
public abstract class BaseImageAdapter extends BaseAdapter {

    /**
     * Because this is true in the code shown, populateImVarr always builds cells through
     * populateImVarrAlt, and the inflated layout is discarded.
     */
    private boolean utilizeXml = true;
    Activity activity;
    /**
     * Slot count, reported by both getCount and getMax.
     */
    int siz = 10;
    /**
     * Holds one entry per cell, all created in the constructor; writes copy into the existing
     * entry through update rather than replacing it.
     */
    public CcfData[] ccfD;
    /**
     * Write cursor: setImageAtNextPosition writes here and advances it, eraseImage(boolean) moves
     * it back, and eraseAllImage and resetIndex set it to 0.
     */
    private int ccfDIx = 0;
    /**
     * When true, setImage maps an index past the end back into range, e.g. index 7 with 5 slots
     * becomes 2.
     */
    public boolean wrap = false;
    protected boolean addOrd = false;
    View.OnClickListener ocl = null;
    View.OnTouchListener otl = null;
    GestureDetector.SimpleOnGestureListener sgl = null;
    GestureDetector gdet = null;
    protected int bgColor;
    protected boolean black = false;
    /**
     * Index of the marked cell, or -1 when none is marked; markPadCell sets it.
     */
    int selected = -1;
    int selected_extra = -1;
    boolean mark_first_empty = false;
    public HorizontalScrollView writeline;
    public GridView gridview;
    public LinearLayout linearlayout = null;
    /**
     * When true, the last C.MAX slots are drawn light gray and the cursor returns to 0 before
     * reaching them; with 10 slots and C.MAX 5, the cursor cycles through 0..4.
     */
    boolean special = false;
    int bix = 0;

    public BaseImageAdapter(Activity a, int siz, int _bgColor, boolean _black, boolean _mark_first_empty) {
        activity = a;
        this.siz = siz;
        ccfD = new CcfData[siz];
        for (int i = 0; i < ccfD.length; i++) {
            ccfD[i] = new CcfData();
        }
        bgColor = _bgColor;
        black = _black;
        mark_first_empty = _mark_first_empty;
    }

    @Override
    public int getCount() {
        return siz;
    }

    @Override
    public Object getItem(int position) {
        return ccfD[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // create a new cell view for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (siz > 30) {
        }

        // The tag holds the slot index the view was built for, so a recycled view is kept only
        // when it belongs to this same position; otherwise a new cell is built.
        if (convertView != null && (Integer) convertView.getTag(R.string.foo) == position) {
            Log.i("CCF", "reused " + position);
        } else {
            MyImageView imV = createImageView(activity, position, bgColor);
            ViewGroup vg = populateImVarr(activity, position, imV, black);

            // special is true, so the slot is drawn from its own stored data without being written
            // back.
            setContent(vg, ccfD[position], true, position);

            vg.setOnClickListener(ocl);

            vg.setFocusable(true);

            convertView = vg;
        }
        return convertView;
    }

    protected MyImageView createImageView(Context context, int position, int bgColor) {

        // These resource sizes apply only when C.mainActivity is null; otherwise the size is
        // derived from the display width.
        int w = activity.getResources().getInteger(R.integer.cell_h);
        int h = activity.getResources().getInteger(R.integer.cell_h);
        boolean land = false;
        if (C.mainActivity != null) {
            WindowManager wm = (WindowManager) C.mainActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int ww = display.getWidth();
            land = display.getHeight() < ww ? true : false;

            int n = activity.getResources().getInteger(R.integer.cell_n);
            double aa = activity.getResources().getInteger(R.integer.cell_a) / 100.0;

            // Example: width 1080, cell_n 6, cell_a 120 gives nw 180 and nh 216, so the cell is
            // 178 by 214 pixels.
            int nw = ww / n;
            int nh = (int) (nw * aa); // aspect
            w = nw - 2;
            h = nh - 2;
        }
        MyImageView imageView = new MyImageView(context);

        AbsListView.LayoutParams ll = new AbsListView.LayoutParams(w, h);
        imageView.setLayoutParams(ll);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Only unmarked cells get a background colour here; marked cells keep the view's default
        // background.
        if (ccfD[position].selected_extra == false && ccfD[position].selected == false) {
            if (special && position >= siz - C.MAX) {
                imageView.setBackgroundColor(Color.LTGRAY);
            } else {
                imageView.setBackgroundColor(bgColor);
            }
        }

        imageView.setHapticFeedbackEnabled(true);

        return imageView;
    }

    /**
     * Builds the cache file name from an image path: "images/bliss/a.png" becomes "_B_a.png", and
     * the result is "HC" plus that string's hash with the sign bit cleared, so the name never
     * contains a minus sign. Different paths can hash to the same name.
     */
    protected String getFName(String iN) {
        if (iN.startsWith("images/")) {
            iN = iN.substring(7);
        }
        iN = iN.replace("bliss", "_B").replace("aras", "_A").replace("/", "_").replace(",", "").replace("(", "").replace(")","");
        iN = "HC" + (iN.hashCode() & 0x7fffffff);
        return iN;
    }

    /**
     * Used only on the inflated-layout path. The corner level follows the slot flags: 2 for
     * selected_extra, 1 for selected, and 0 for unmarked; only unmarked cells get the plain or
     * light-gray background.
     */
    protected MyImageView populateImageView(Context context, MyImageView imageView, int position, int bgColor) {

        int ww = 55;
        boolean land = false;
        if (C.mainActivity != null) {
            WindowManager wm = (WindowManager) C.mainActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            ww = display.getWidth();
            land = display.getHeight() < ww ? true : false;
        }

        int n = land ? 10 : 5;
        double aa = activity.getResources().getInteger(R.integer.cell_a) / 100.0;

        int nw = ww / n;
        int nh = (int) (nw * aa); // aspect

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // format
        if (ccfD[position].selected_extra) {
            imageView.setCorner(2);
        } else if (ccfD[position].selected) {
            imageView.setCorner(1);
        } else {
            imageView.setCorner(0);
            if (special && position >= siz - C.MAX) {
                imageView.setBackgroundColor(Color.LTGRAY);
            } else {
                imageView.setBackgroundColor(bgColor);
            }
        }

        imageView.setHapticFeedbackEnabled(true);

        return imageView;
    }

    /**
     * The grid takes precedence when both containers are set.
     */
    public ViewGroup getViewGroup() {
        return gridview != null ? gridview : linearlayout;
    }

    /**
     * A GridView holds children only for visible items, so the index is shifted by the first
     * visible position: with first visible 8, index 10 maps to child 2. An index outside the
     * children yields null from getChildAt.
     */
    public ViewGroup getAt(int ix) {
        ViewGroup vg = getViewGroup();
        if (vg == null) {
            return null;
        } else {
            if (vg instanceof GridView) {
                int firstVis = gridview.getFirstVisiblePosition();
                ix -= firstVis;
            }
            return (ViewGroup) vg.getChildAt(ix);
        }
    }

    public void resetIndex() {
        ccfDIx = 0;
    }

    public int getMax() {
        return siz;
    }

    /**
     * Entries are null for cells that are not on screen.
     */
    public ViewGroup[] getAll() {
        ViewGroup[] a = new ViewGroup[siz];
        for (int i = 0; i < a.length; i++) {
            a[i] = getAt(i);
        }
        return a;
    }

    public void setLang(int l) {
    }

    public int posAtLast() {
        return posAt(lastIndex());
    }

    /**
     * Returns the right edge of the cell in pixels, or -1 when the cell is not on screen.
     */
    public int posAt(int ix) {
        ViewGroup vg = getAt(ix);
        return vg == null ? -1 : vg.getRight();
    }

    public int lastIndex() {
        return ccfDIx;
    }

    /**
     * The cursor advances only when setImage returns true. If the cell is off screen, the data is
     * still stored but the cursor stays put, and an entry without an image is rejected.
     */
    public void setImageAtNextPosition(CcfData ccfd) {
        if (special && ccfDIx >= siz - C.MAX) {
            ccfDIx = 0;
        }
        if (setImage(ccfDIx, ccfd)) {
            ccfDIx++;
        }
    }

    /**
     * The target cell gets cornerColor; when clrOther is set, every other visible cell becomes
     * transparent. postInvalidate schedules each redraw.
     */
    protected void setCorner(int ix, int cornerColor, boolean clrOther) {
        for (int i = 0; i < ccfD.length; i++) {
            ViewGroup vg = getAt(i);
            if (vg != null) {
                MyImageView imV = (MyImageView) vg.getChildAt(0);
                if (ix == i) {
                    imV.cornerColor = cornerColor;
                } else if (clrOther) {
                    imV.cornerColor = Color.TRANSPARENT;
                }
                vg.postInvalidate();
            }
        }
    }

    public void updContent(int ix, CcfData ccfd) {
        updateCcfD(ix, ccfd);
    }

    public boolean setImage(int ix, CcfData ccfd) {
        return setImage(ix, ccfd, false);
    }

    public boolean setImage(int ix, CcfData ccfd, boolean eraseable) {
        return setImage(ix, ccfd, eraseable, false);
    }

    /**
     * Returns false without changes when the entry has no image and eraseable is false. With
     * eraseable set, an entry without an image erases the cell, and the slot data is cleared only
     * when special is false. When special is true, setContent draws the entry without storing it.
     */
    public boolean setImage(int ix, CcfData ccfd, boolean eraseable, boolean special) {
        if (!eraseable && ccfd.imN == null) {
            return false;
        }
        if (ix >= ccfD.length) {
            if (wrap) {
                ix %= ccfD.length;
            } else {
                return false;
            }
        }
        boolean ret;
        if (ccfd.imN == null) {
            eraseImage(ix, !special);
            ret = false;
        } else {
            ViewGroup vg = getAt(ix);
            ret = setContent(vg, ccfd, special, ix);
        }
        return ret;
    }

    /**
     * Stores the entry unless special is set, then draws it. Returns true once an asset image or
     * server image has been applied. Returns false for a missing view, a missing image name, a
     * non-PLAIN entry, or a failed asset open when no MainActivity is set.
     */
    protected boolean setContent(ViewGroup vg, CcfData ccfd, boolean special, int ix) {

        if (!special) {
            updateCcfD(ix, ccfd);
        }

        if (vg == null || ccfd.imN == null) {
            return false;
        }

        InputStream is = null;
        try {
            // Opening a name that is not among the assets throws IOException, which leads to the
            // download path below.
            if (ccfd.type == CcfData.Type.PLAIN) {
                is = activity.getAssets().open(ccfd.imN);

                if (is != null) {
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    Integer position = (Integer) vg.getTag(R.string.foo);
                    setContent(vg, bm, ix, position, ccfd);
                }
                return true;
            } else {
                ((MyImageView) vg.getChildAt(0)).setImageBitmap(null);
                {
                    String label = null;
                    switch (ix) {
                        case 0:
                            label = "Color";
                            break;
                        case 1:
                            label = "<--";
                            break;
                        case 2:
                            label = "[ALT]";
                            break;
                        case 3:
                            label = "> > >";
                            break;
                        case 4:
                            label = "-->[1]";
                            break;
                    }
                    ((TextView) vg.getChildAt(1)).setText(label);
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, "" + ex);

            if (C.mainActivity != null) {
                String host = C.mainActivity.getSharedPreferences(C.prefsName, Context.MODE_PRIVATE).getString("ccfserver_host", "symbolpad.example");
                String url = ccfd.imN.replace("images/", "http://" + host + "/representations/");
                Log.d("CCF", "load from url: " + url);
                Bitmap bm = loadFromUrl(url, ccfd.imN);
                Integer position = (Integer) vg.getTag(R.string.foo);
                setContent(vg, bm, ix, position, ccfd);
                return true;
            }
            Log.d("CCF", "FAILED load from url: ");
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, "" + ex);
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached copy if present, otherwise downloads and caches it. Any failure is logged
     * and returns null.
     */
    Bitmap loadFromUrl(String urlStr, String imName) {
        try {
            // a cached copy in the app's private files is used first
            Bitmap fbm = loadFromFile(imName);
            if (fbm != null) return fbm;

            URL url = new URL(urlStr);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            conn.getContentLength();

            fbm = BitmapFactory.decodeStream(conn.getInputStream());
            conn.disconnect();
            try {
                // If decoding returned null, this throws inside the inner try; the exception is
                // logged and the null bitmap is returned.
                int h = fbm.getHeight();
                int w = fbm.getWidth();
                int[] pixels = new int[w * h];
                fbm.getPixels(pixels, 0, w, 0, 0, w, h);
                String iN = getFName(imName);
                FileOutputStream fos = C.mainActivity.openFileOutput(iN, Context.MODE_PRIVATE);
                DataOutputStream dos = new DataOutputStream(fos);
                try {
                    dos.writeInt(pixels.length);
                    dos.writeInt(w);
                    dos.writeInt(h);
                    for (int i = 0; i < pixels.length; i++) {
                        dos.writeInt(pixels[i]);
                    }
                } finally {
                    dos.close();
                }

                Log.w("CCF", "bitmap saved: " + pixels.length+ " "+iN);
            } catch (Exception ex) {
                Log.w("CCF", "can't get bitmap: " + ex);
            }
            return fbm;
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            
        }catch (Exception ex) {
            Log.w("CCF", "can't load from url: " + urlStr + " " + ex);
        }

        return null;
    }

    /**
     * Any failure, including a missing cache file or a truncated one, is logged and yields null so
     * the caller downloads instead.
     */
    private Bitmap loadFromFile(String imName) {
        FileInputStream fis = null;
        try {
            String iN = getFName(imName);
            fis = C.mainActivity.openFileInput(iN);
            BufferedInputStream bin = new BufferedInputStream(fis);
            DataInputStream dis = new DataInputStream(bin);

            int len = dis.readInt();
            int w = dis.readInt();
            int h = dis.readInt();

            int[] pixels = new int[len];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = dis.readInt();
            }

            // ARGB_8888 matches the int format written by getPixels in loadFromUrl.
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception ex) {
            Log.i("CCF", "can't loadfrom file " + ex);
        }finally{
            try {
                fis.close();
            } catch (Exception ex2) {
            }
        }

        return null;
    }

    /**
     * Redraws every slot from its stored data without modifying it: empty slots are cleared only
     * in the view, and filled slots are drawn with special set.
     */
    protected void restoreWritten() {
        int ix = 0;
        for (CcfData c : ccfD) {
            if (c.imN == null) {
                eraseImage(ix, false);
            } else {
                setContent(getAt(ix), c, true, ix);
            }
            ix++;
        }
    }

    /**
     * Child 0 receives the bitmap, border index and badge; child 1 receives the word. Views built
     * by populateImVarrAlt always have this child order.
     */
    protected void setContent(ViewGroup vg, Bitmap bm, int ix, Integer position, CcfData ccfd) {

        ((MyImageView) vg.getChildAt(0)).setImageBitmap(bm);
        ((MyImageView) vg.getChildAt(0)).setBorderIndex(ccfd.borderIndex);
        ((MyImageView) vg.getChildAt(0)).setNumericBadge(ccfd.linkPage);
        ((TextView) vg.getChildAt(1)).setText(ccfd.word);
    }

    /**
     * Clears every slot's data and cell, then resets the write cursor.
     */
    public void eraseAllImage() {
        for (int i = 0; i < ccfD.length; i++) {
            eraseImage(i, true);
        }
        ccfDIx = 0;
    }

    public void eraseOneImage() {
        eraseImage();
    }

    /**
     * With updData false, only the visible cell is cleared and the slot keeps its data. Cleared
     * values match the view reset below: the word is a single space, the badge is -1 and the
     * border is 0.
     */
    protected void eraseImage(int ix, boolean updData) {
        if (updData) {
            ccfD[ix].imN = null;
            ccfD[ix].word = " ";
            ccfD[ix].linkPage = -1;
            ccfD[ix].borderIndex = 0;
        }
        ViewGroup vg = getAt(ix);
        if (vg != null) {
            MyImageView miv = (MyImageView) vg.getChildAt(0);
            miv.setImageBitmap(null);
            miv.setBorderIndex(0);
            miv.setNumericBadge(-1);
            ((TextView) vg.getChildAt(1)).setText(" ");
        }
    }

    public void eraseImage() {
        eraseImage(true);
    }

    /**
     * If the cursor is above 0, it steps back, that slot is cleared and one short vibration
     * follows. At 0 there is nothing to erase, and the longer pattern from hapticFeedback_A plays
     * instead. The modulo keeps a wrapped cursor in range, e.g. cursor 12 with 10 slots clears
     * slot 2.
     */
    public void eraseImage(boolean feedback) {
        if (ccfDIx > 0) {
            ccfDIx--;

            eraseImage(ccfDIx % ccfD.length, true);

            if (feedback) {
                hapticFeedback_E(getViewGroup());
            }
        } else {
            if (feedback) {
                hapticFeedback_A(getViewGroup());
            }
        }
    }

    public int getSelectedExtra() {
        return selected_extra;
    }

    public void setSelectedExtra(int ix) {
        selected_extra = ix;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int ix) {
        selected = ix;
    }

    /**
     * Returns the first slot with no image only when no cell is marked; returns -1 when a cell is
     * marked or every slot is full.
     */
    int getFirstEmptyPositionIfNotMarked() {
        if (getSelected() == -1) {	// no one marked
            int ix = 0;
            for (CcfData c : ccfD) {
                if (c.imN == null) {
                    return ix;
                }
                ix++;
            }
            return -1;		// all full
        }
        return -1;
    }

    protected void markIfNotMarked() {
        int ix = getFirstEmptyPositionIfNotMarked();
        if (ix != -1) {
            markPadCell(ix);
        }
    }

    /**
     * Reaches only cells currently on screen, using each cell's tag to find its slot.
     */
    public void unMarkAll() {
        ViewGroup[] ivA = getAll();
        for (ViewGroup vg : ivA) {
            if (vg != null) {
                MyImageView miv = (MyImageView) vg.getChildAt(0);
                int position = (Integer) vg.getTag(R.string.foo);
                miv.setCorner(0);
                ccfD[position].selected = false;
                ccfD[position].selected_extra = false;

                miv.postInvalidate();
            }
        }
    }

    /**
     * Cycles the clicked cell's mark: 0 to 1, 1 to 2, 2 to 0. Returns true only for the 1 to 2
     * step. The first pass records whether any other visible cell holds level 2 or level 1.
     * Example: A holds 1 and B is clicked at 0 with no level 2 present, so B becomes 1 and A drops
     * to 0.
     */
    public boolean markPadCell(int ix_) {
        boolean marked = false;
        ViewGroup[] ivA = getAll();

        // Cleared first and set again only if the clicked cell ends up marked, so afterwards it
        // holds ix_ or -1.
        setSelected(-1);
        boolean doOther = false;
        boolean doOther2 = false;

        // search 2nd selected
        boolean has2 = false;
        boolean has1 = false;
        for (ViewGroup vg : ivA) {
            if (vg != null) {
                MyImageView miv = (MyImageView) vg.getChildAt(0);
                int position = (Integer) vg.getTag(R.string.foo);
                if (position != ix_) {
                    if (miv.isCorner(2)) {
                        has2 = true;
                    } else if (miv.isCorner(1)) {
                        has1 = true;
                    }
                }
            }
        }

        // advance the marking of the clicked cell
        for (ViewGroup vg : ivA) {
            if (vg != null) {
                MyImageView miv = (MyImageView) vg.getChildAt(0);
                int position = (Integer) vg.getTag(R.string.foo);
                if (position == ix_) {

                    if (miv.isCorner(2)) {
                        // 2 to 0
                        setSelectedExtra(-1);
                        ccfD[position].selected_extra = false;
                        miv.setCorner(0);
                        doOther = has1;
                    } else if (miv.isCorner(1)) {
                        // 1 to 2
                        setSelectedExtra(position);
                        ccfD[position].selected_extra = true;
                        marked = true;

                        miv.setCorner(2);
                        doOther2 = has2;
                    } else {
                        // 0 to 1
                        if (!has2) {
                            setSelectedExtra(-1);
                        }
                        ccfD[position].selected_extra = false;
                        miv.setCorner(1);
                        doOther = !has2 ? true : false;
                    }

                    // 2 to 0 leaves the cell unselected
                    ccfD[position].selected = miv.isCorner(1) || miv.isCorner(2);
                    if (ccfD[position].selected) setSelected(position);
                }
                // Every visible cell is redrawn, and its border and badge are refreshed from its
                // slot, not just the clicked cell.
                miv.postInvalidate();
                miv.setBorderIndex(ccfD[position].borderIndex);
                miv.setNumericBadge(ccfD[position].linkPage);
            }
        }

        // When an extra mark was removed while another cell held level 1, or a fresh level-1 mark
        // was made with no level 2 elsewhere, other cells lose their marks and any level 2 drops
        // to level 1.
        if (doOther) {

            // test if another was set selected and toggle to non selected except a 2nd selected
            for (ViewGroup vg : ivA) {
                if (vg != null) {
                    MyImageView miv = (MyImageView) vg.getChildAt(0);
                    int position = (Integer) vg.getTag(R.string.foo);
                    if (position != ix_) {
                        if (miv.isCorner(2)) {
                            ccfD[position].selected_extra = false;
                            miv.setCorner(1);
                        } else {
                            ccfD[position].selected_extra = false;
                            ccfD[position].selected = false;
                            miv.setCorner(0);
                        }
                    }
                }
            }
        }
        // Runs after a cell reaches level 2, so any other cell that already held level 2 drops to
        // level 1.
        if (doOther2) {
            // demote any other extra-marked cell to a plain mark

            for (ViewGroup vg : ivA) {
                if (vg != null) {
                    MyImageView miv = (MyImageView) vg.getChildAt(0);
                    int position = (Integer) vg.getTag(R.string.foo);
                    if (position != ix_) {
                        if (miv.isCorner(2)) {
                            ccfD[position].selected_extra = false;
                            miv.setCorner(1);
                        }
                    }
                }
            }
        }

        return marked;
    }

    protected void hapticFeedback_E(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * One pulse, a 200 ms sleep on the calling thread, then ten pulses in a row.
     */
    protected void hapticFeedback_A(View v) {
        for (int i = 0; i < 1; i++) {
            hapticFeedback_E(v);
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException ex) {
            Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
        for (int i = 0; i < 10; i++) {
            hapticFeedback_E(v);
        }
    }

    /**
     * The layout is always inflated, but it is used only when utilizeXml is false and inflation
     * produced a view.
     */
    protected LinearLayout populateImVarr(Activity a, int position, MyImageView imV, boolean black) {
        LayoutInflater inflater = a.getLayoutInflater();
        View v = inflater.inflate(R.layout.padcell, null);
        LinearLayout lin = (LinearLayout) v;
        if (utilizeXml || lin == null) {
            lin = populateImVarrAlt(a, position, imV, black);
        } else {
            imV = (MyImageView) v.findViewById(R.id.padcell_im);

            lin.setOrientation(LinearLayout.VERTICAL);

            int rgb2 = 99;
            int color = Color.rgb(rgb2, rgb2, rgb2);

            {
                imV = populateImageView(a, imV, position, color);
            }

            TextView txt = (TextView) v.findViewById(R.id.padcell_text);
            txt.setGravity(Gravity.CENTER_HORIZONTAL);
            txt.setText(ccfD[position].word == null ? " " : ccfD[position].word);
            if (black) {
                txt.setTextColor(Color.RED);
            }

            // The slot index stored under R.string.foo is read back by getView, setContent,
            // unMarkAll and markPadCell.
            lin.setTag(R.string.foo, new Integer(position));
        }
        return lin;
    }

    protected LinearLayout populateImVarrAlt(Activity a, int position, MyImageView imV, boolean black) {
        LinearLayout lin = new LinearLayout(a);
        lin.setOrientation(LinearLayout.VERTICAL);

        // The image view must be added before the text view, because other methods fetch them as
        // child 0 and child 1.
        lin.addView(imV);

        TextView txt = new TextView(a);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        txt.setText(ccfD[position].word == null ? " " : ccfD[position].word);
        if (black) {
            txt.setTextColor(Color.RED);
        }
        lin.addView(txt);

        lin.setTag(R.string.foo, new Integer(position));

        return lin;
    }

    /**
     * Indices past the end are ignored without error; valid ones are copied into the existing
     * entry.
     */
    private void updateCcfD(int ix, CcfData ccfd) {
        Log.d(C.TAG, "upd: " + ix + " " + ccfD.length);
        if (ix < ccfD.length) {
            ccfD[ix].update(ccfd);
        }
    }
}
