/*
 * Draws up to three overlays on top of the normal image: a two-line rectangular border, filled
 * triangles in all four corners, and a round numeric badge at the top left. Each overlay is drawn
 * only when its field is enabled: a non-zero colour for the border and corners, and a positive
 * number for the badge. The setters below only write those fields and do not request a redraw, so
 * a change shows on the next onDraw. isCorner reads back which of the two corner colours is set.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with some marks on it: a border, corner marks and a numeric badge.
 *
*/
public class MyImageView extends ImageView {

    /**
     * setCorner picks mark1 or mark2 by index 1 or 2, and isCorner compares cornerColor against
     * them; if either mark changes after setCorner, isCorner reports false for that index.
     */
    public int mark1 = Color.rgb(255, 200, 0);
    public int mark2 = Color.rgb(255, 100, 0);
    /**
     * The value 0 (fully transparent black) means the overlay is off, and any other colour turns
     * it on; cornerColor follows the same rule.
     */
    public int borderColor = 0;
    public int cornerColor = 0;
    /**
     * The badge is drawn only for values above 0, so the default -1 and 0 both hide it.
     */
    int numericBadge = -1;
    int numericBadgeColor = Color.rgb(255, 0, 0);

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int cornerSize = 18;
        // The image is painted first so the overlays land on top of it.
        super.onDraw(canvas);

    int w = cornerSize;
    int h = cornerSize;
    // draw border
    if (borderColor != 0) {
        Paint paint = new Paint();
        paint.setColor(borderColor);
        // setAlpha after setColor replaces the colour's own alpha, so the border is always drawn
        // at alpha 180.
        paint.setAlpha(180);

            int ww = getWidth();
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            int hh = getHeight();
            // The 3-pixel stroke is centred on the rectangle at inset 1, and the grey 1-pixel line
            // at inset 3 runs just inside it.
            canvas.drawRect(1, 1, ww - 2, hh - 2, paint);

            paint.setStrokeWidth(1);
            paint.setColor(0xFF888888);
            canvas.drawRect(3, 3, ww - 4, hh - 4, paint);
        }

        // draw corner triangles
        if (cornerColor != 0) {
            Paint paint = new Paint();
            paint.setColor(cornerColor);
            paint.setAlpha(210);

            // rightInset shifts both right-hand triangles left by that many pixels. At 0 they touch
            // the right edge.
            int rightInset = 0;
            {
                // Each corner triangle has two legs of cornerSize (18) pixels along the edges that
                // meet at that corner; the top-left one is (0,0), (18,0), (0,18).
                Path path = new Path();
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(0, h);
                path.lineTo(0, 0);
                canvas.drawPath(path, paint);
            }
            {
                int ww = getWidth();
                Path path = new Path();
                // For a width of 100, the top-right triangle is (82,0), (100,0), (100,18).
                path.moveTo(ww - cornerSize - rightInset, 0);
                path.lineTo(ww - rightInset, 0);
                path.lineTo(ww - rightInset, h);

                path.lineTo(ww - cornerSize - rightInset, 0);
                canvas.drawPath(path, paint);
            }
            {
                int hh = getHeight();
                Path path = new Path();
                path.moveTo(0, hh);
                path.lineTo(w, hh);
                path.lineTo(0, hh - cornerSize);

                path.lineTo(0, hh);
                canvas.drawPath(path, paint);
            }
            {
                int ww = getWidth();
                int hh = getHeight();
                Path path = new Path();
                path.moveTo(ww - cornerSize - rightInset, hh);
                path.lineTo(ww - rightInset, hh);
                path.lineTo(ww - rightInset, hh - cornerSize);

                path.lineTo(ww - cornerSize - rightInset, hh);
                canvas.drawPath(path, paint);
            }
        }

        if (numericBadge > 0) {
            Paint paint = new Paint();
            paint.setDither(true);
            // draw badge
            paint.setColor(numericBadgeColor);
            paint.setAlpha(140);
            // The circle has centre (20,20) and radius 18, so it spans 2 to 38 on both axes and
            // covers the top-left corner triangle.
            canvas.drawCircle(20, 20, 18, paint);
            // draw number
            paint.setColor(Color.WHITE);
            paint.setDither(true);
            paint.setAlpha(220);
            paint.setTextSize(22);
            int adj = 0;
            // A single digit starts at x = 13 instead of 8 so that it sits nearer the circle's
            // centre; two or more digits start at 8 on baseline 25.
            if (numericBadge <= 9) {
                adj = 5;
            }
            canvas.drawText("" + numericBadge, 8 + adj, 25, paint);
            // draw circ-border
            paint.setColor(Color.BLACK);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            canvas.drawCircle(20, 20, 18, paint);
        }
    }

    void setBorder(int col) {
        borderColor = col;
    }

    void setBorderIndex(int ix) {
        if (ix == 0) {
            borderColor = 0;
        } else {
            // Bit 0 of ix switches red, bit 1 green and bit 2 blue, each at 255. For example, 5
            // (binary 101) gives rgb(255,0,255) and 7 gives white. Higher bits are ignored, so 8
            // gives opaque black, which is non-zero and still draws a border.
            borderColor = Color.rgb(255 * (ix & 1), 255 * ((ix & 2) >> 1), 255 * ((ix & 4) >> 2));
        }
    }

    void setCorner(int i) {
        if (i == 1) {
            cornerColor = mark1;
        } else if (i == 2) {
            cornerColor = mark2;
        } else {
            cornerColor = 0;
        }
    }

    boolean isCorner(int i) {
        if (i == 1) {
            return cornerColor == mark1;
        } else if (i == 2) {
            return cornerColor == mark2;
        } else {
            return false;
        }
    }

    void setNumericBadge(int v) {
        numericBadge = v;
    }
}
