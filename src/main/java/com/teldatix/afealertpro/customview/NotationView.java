/*
 * Draws one marker shape centred in the view: a circle, a horizontal line, or a triangle pointing
 * down, up, left or right, filled or outlined. The shape, colour and size come from XML attributes
 * read in the constructor or from the setters, and onDraw picks a branch per shape. Every branch
 * reuses the single Paint and Path fields, resetting them first so nothing carries over between
 * draws. The fill or stroke style is chosen from the same shape value.
 */
package com.teldatix.afealertpro.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import app.ui2.MarkerShape;
import app.dialogs.AppUtils;
import com.teldatix.afealertpro.R;

public class NotationView  extends View {

    /**
     * onDraw switches on this value, so it must be non-null by the time the view draws; the
     * constructor and setNotationType both keep it set.
     */
    public MarkerShape notationType   = null;  // set in parameters
    /**
     * A packed ARGB int; the default -1 is 0xFFFFFFFF, opaque white.
     */
    public int notationColor = -1;  // set in parameters
    /**
     * Held in pixels: the constructor and setNotationSize convert from dp before storing.
     */
    public int notationSize;   // set in parameters
    /**
     * Unlike notationSize, these two are used as raw pixels with no dp conversion, and the
     * constructor does not read them from attributes.
     */
    public int arrowSize = 6;  // set in parameters
    public int strokeWidth = 2; // set in parameters

    public Path path;
    public Paint paint;

    public NotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.notationType   = MarkerShape.FILLED_CIRCLE;
        this.notationColor = -1;
        this.arrowSize = 6;
        this.notationSize = 10;
        this.notationSize = AppUtils.dpToPixels(this.notationSize);
        this.strokeWidth = 2;

        if (attrs != null) {
            // Missing attributes fall back to type 1 (FILLED_CIRCLE), colour -1 and size 10 dp.
            // recycle runs in finally, so the TypedArray is released even if a read throws.
            TypedArray a = super.getContext().obtainStyledAttributes(attrs, R.styleable.NotationView);
            try {
                notationType    = intToNotationType(a.getInteger(R.styleable.NotationView_notationType, 1));
                notationColor   = a.getColor(R.styleable.NotationView_notationColor, -1);
                notationSize    = AppUtils.dpToPixels(a.getInteger(R.styleable.NotationView_notationSize, 10));
            } finally {
                a.recycle();
            }
        }
        initPaint();
        initPath();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A shape with no case below draws nothing.
        switch (this.notationType) {
            case FILLED_CIRCLE: case FRAMED_CIRCLE: {
                // Example: a 100 x 60 px view with notationSize 30 gives centre (50, 30) and
                // radius 15.
                int centerX = getWidth() / 2;
                int centerY = getHeight() / 2;
                int radius  = notationSize / 2;
                preparePaintForCircle(strokeWidth, notationColor, notationType, null);
                canvas.drawCircle(centerX, centerY, radius, paint);
                break;
            }
            case LINE: {
                // Half an arrowSize is kept clear at each end: width 100 and arrowSize 6 draw from
                // x 3 to x 97.
                int startX  = arrowSize / 2;
                int endX    = getWidth() - arrowSize / 2;
                int centerY = getHeight() / 2;
                preparePaintForLine(strokeWidth, notationColor, notationType, null);
                canvas.drawLine(startX, centerY, endX, centerY, paint);
                break;
            }
            // FRAMED_TRIANGLE uses the downward geometry; only the paint style tells it apart from
            // the filled one.
            case FRAMED_TRIANGLE: case FILLED_TRIANGLE_DOWN: {
                drawTriangleDown(canvas, getWidth(), getHeight(), strokeWidth, notationSize, arrowSize, notationColor, notationType);
                break;
            }
            case FILLED_TRIANGLE_UP: {
                drawTriangleUp(canvas, getWidth(), getHeight(), strokeWidth, notationSize, arrowSize, notationColor, notationType);
                break;
            }
            case FILLED_TRIANGLE_LEFT: {
                drawTriangleLeft(canvas, getWidth(), getHeight(), strokeWidth, notationSize, arrowSize, notationColor, notationType);
                break;
            }
            case FILLED_TRIANGLE_RIGHT: {
                drawTriangleRight(canvas, getWidth(), getHeight(), strokeWidth, notationSize, arrowSize, notationColor, notationType);
                break;
            }
        }
    }

    /**
     * Fits the triangle in a notatyonSize square centred in the view; the zero paddings leave the
     * offsets unchanged. For a 100 x 60 view, size 30 and arrowSize 6, arrowLeft = 3 + 32 = 35 and
     * arrowTop = 3 + 12 = 15. The path then runs (35,15), (65,15), (50,45) and back to (35,15): a
     * flat top with the point below.
     */
    private void drawTriangleDown(Canvas canvas, int parentWidth, int parentHeight, int strokeWidth, int notatyonSize, int arrowSize, int color, MarkerShape type) {
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;

        int arrowLeft   = arrowSize / 2;
        int arrowTop    = arrowSize / 2;
        int notationHalfSize = notatyonSize / 2;

        // Clears the shared path and paint left from the previous draw before building this shape.
        initPath();
        path.rewind();
        initPaint();
        paint.reset();

        arrowLeft   += (parentWidth - paddingLeft - paddingRight - notatyonSize - arrowSize) / 2 + paddingLeft;
        arrowTop    += (parentHeight - paddingTop - paddingBottom - notatyonSize - arrowSize) / 2 + paddingTop;

        path.moveTo(arrowLeft, arrowTop);
        path.lineTo(arrowLeft + notatyonSize, arrowTop);
        path.lineTo(arrowLeft + notatyonSize - notationHalfSize, arrowTop + notatyonSize);
        path.lineTo(arrowLeft + notatyonSize - notationHalfSize - notationHalfSize, arrowTop + notatyonSize - notatyonSize);

        applyPaintStyle(strokeWidth, color, null);
        setPaintFramedOrFilled(type);
        canvas.drawPath(path, paint);
    }
    /**
     * Uses the same centring as drawTriangleDown, but moves arrowTop down to the base. With the
     * same numbers arrowTop is 45, so the path runs from (35,45) to the apex (50,15), to (65,45)
     * and on to (50,45): a flat base with the point above, and filling closes the outline.
     */
    private void drawTriangleUp(Canvas canvas, int parentWidth, int parentHeight, int strokeWidth, int notatyonSize, int arrowSize, int color, MarkerShape type) {
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;

        int arrowLeft   = arrowSize / 2;
        int arrowTop    = arrowSize / 2;
        int notationHalfSize = notatyonSize / 2;

        initPath();
        path.rewind();
        initPaint();
        paint.reset();

        arrowLeft   += (parentWidth - paddingLeft - paddingRight - notatyonSize - arrowSize) / 2 + paddingLeft;
        arrowTop    += (parentHeight - paddingTop - paddingBottom - notatyonSize - arrowSize) / 2 + paddingTop + notatyonSize;

        path.moveTo(arrowLeft, arrowTop);
        path.lineTo(arrowLeft + notationHalfSize, arrowTop - notatyonSize);
        path.lineTo(arrowLeft + notationHalfSize + notationHalfSize, arrowTop - notatyonSize + notatyonSize);
        path.lineTo(arrowLeft + notationHalfSize + notationHalfSize - notationHalfSize, arrowTop - notatyonSize + notatyonSize);

        applyPaintStyle(strokeWidth, color, null);
        setPaintFramedOrFilled(type);
        canvas.drawPath(path, paint);
    }
    /**
     * Centres horizontally like the other triangles, but puts the point directly on the vertical
     * midline. For a 100 x 60 view and size 30, the point is (35,30) and the right edge runs from
     * (65,15) to (65,45).
     */
    private void drawTriangleLeft(Canvas canvas, int parentWidth, int parentHeight, int strokeWidth, int notatyonSize, int arrowSize, int color, MarkerShape type) {
        int paddingLeft = 0;
        int paddingRight = 0;

        int arrowLeft   = arrowSize / 2;
        int arrowTop;
        int notationHalfSize = notatyonSize / 2;

        initPath();
        path.rewind();
        initPaint();
        paint.reset();

        arrowLeft   += (parentWidth - paddingLeft - paddingRight - notatyonSize - arrowSize) / 2 + paddingLeft;
        arrowTop    = parentHeight / 2;

        path.moveTo(arrowLeft, arrowTop);
        path.lineTo(arrowLeft + notatyonSize, arrowTop - notationHalfSize);
        path.lineTo(arrowLeft + notatyonSize, arrowTop - notationHalfSize + notatyonSize);
        path.lineTo(arrowLeft + notatyonSize - notatyonSize, arrowTop - notationHalfSize + notatyonSize - notationHalfSize);

        applyPaintStyle(strokeWidth, color, null);
        setPaintFramedOrFilled(type);
        canvas.drawPath(path, paint);
    }
    /**
     * With the same numbers, the left edge runs from (35,15) to (35,45) and the point sits at
     * (65,30).
     */
    private void drawTriangleRight(Canvas canvas, int parentWidth, int parentHeight, int strokeWidth, int notatyonSize, int arrowSize, int color, MarkerShape type) {
        int paddingLeft = 0;
        int paddingRight = 0;
        int paddingTop = 0;
        int paddingBottom = 0;

        int arrowLeft   = arrowSize / 2;
        int arrowTop    = arrowSize / 2;
        int notationHalfSize = notatyonSize / 2;

        initPath();
        path.rewind();
        initPaint();
        paint.reset();

        arrowLeft   += (parentWidth - paddingLeft - paddingRight - notatyonSize - arrowSize) / 2 + paddingLeft;
        arrowTop    += (parentHeight - paddingTop - paddingBottom - notatyonSize - arrowSize) / 2 + paddingTop;

        path.moveTo(arrowLeft , arrowTop);
        path.lineTo(arrowLeft + notatyonSize, arrowTop + notationHalfSize);
        path.lineTo(arrowLeft + notatyonSize - notatyonSize, arrowTop + notationHalfSize + notationHalfSize);
        path.lineTo(arrowLeft + notatyonSize - notatyonSize, arrowTop + notationHalfSize + notationHalfSize - notatyonSize);

        applyPaintStyle(strokeWidth, color, null);
        setPaintFramedOrFilled(type);
        canvas.drawPath(path, paint);
    }

    /**
     * Both prepare methods do the same work: reset the paint, apply width, colour and effect, then
     * set fill or stroke from the shape.
     */
    public final void preparePaintForCircle(int strokeWidth, int color, MarkerShape type, PathEffect pathEffect) {
        initPaint();
        paint.reset();
        applyPaintStyle(strokeWidth, color, pathEffect);
        setPaintFramedOrFilled(type);
    }
    public final void preparePaintForLine(int strokeWidth, int color, MarkerShape type, PathEffect pathEffect) {
        initPaint();
        paint.reset();
        applyPaintStyle(strokeWidth, color, pathEffect);
        setPaintFramedOrFilled(type);
    }

    /**
     * Only the five filled shapes get FILL; FRAMED_CIRCLE, FRAMED_TRIANGLE, LINE and any other
     * value get STROKE.
     */
    private void setPaintFramedOrFilled(MarkerShape type) {
        switch (type) {
            case FILLED_TRIANGLE_UP: case FILLED_TRIANGLE_DOWN: case FILLED_TRIANGLE_LEFT: case FILLED_TRIANGLE_RIGHT: case FILLED_CIRCLE: {
                paint.setStyle(Paint.Style.FILL);
                break;
            }
            default: {
                paint.setStyle(Paint.Style.STROKE);
            }
        }
    }

    /**
     * Expects paint to exist; every caller runs initPaint first.
     */
    public final void applyPaintStyle(int strokeWidth, int color, PathEffect pathEffect) {
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setPathEffect(pathEffect);
    }

    /**
     * Creates the paint lazily; an existing paint only has its path effect cleared and
     * anti-aliasing set.
     */
    public final void initPaint() {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.setPathEffect(null);
        }
        paint.setAntiAlias(true);   // This is to setup smoothing
    }

    public final void initPath() {
        if (path == null) {
            path = new Path();
        }
    }

    /**
     * Maps the XML integer to a shape: 1 to 7 name the shapes listed, and any other value, such as
     * 0 or 8, gives FRAMED_CIRCLE.
     */
    private MarkerShape intToNotationType(int type) {
        MarkerShape res = null;
        switch (type) {
            case 1: {
                res = MarkerShape.FILLED_CIRCLE;
                break;
            }
            case 2: {
                res = MarkerShape.LINE;
                break;
            }
            case 3: {
                res = MarkerShape.FRAMED_TRIANGLE;
                break;
            }
            case 4: {
                res = MarkerShape.FILLED_TRIANGLE_UP;
                break;
            }
            case 5: {
                res = MarkerShape.FILLED_TRIANGLE_DOWN;
                break;
            }
            case 6: {
                res = MarkerShape.FILLED_TRIANGLE_LEFT;
                break;
            }
            case 7: {
                res = MarkerShape.FILLED_TRIANGLE_RIGHT;
                break;
            }
            default: {
                res = MarkerShape.FRAMED_CIRCLE;
            }
        }
        return res;
    }

    // Public setters
    public void setNotationType(MarkerShape notationType) {
        // A null argument is ignored and the previous shape stays. None of these setters requests
        // a redraw, so a change shows at the next onDraw.
        if (notationType != null) {
            this.notationType = notationType;
        }
    }
    public void setNotationColor(int notationColor) {
        this.notationColor = notationColor;
    }
    public void setNotationSize(int notationSize) {
        this.notationSize = AppUtils.dpToPixels(notationSize);
    }
}
