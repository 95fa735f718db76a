/*
 * Text view that draws a stroked rectangle around its visible area after the normal text drawing,
 * using the colour and width set through its setters.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class BorderedView extends TextView {
    public int borderColor;
    /**
     * A stroke width of 0 makes Android draw a one-pixel hairline, so the default still shows a
     * thin border.
     */
    public float borderWidth = 0.0f;
    public Paint borderPaint;
    public Rect visibleRect = new Rect();

    public BorderedView(Context context) {
        super(context, null);
        Paint paint = new Paint();
        this.borderPaint = paint;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        // The rectangle is recomputed on every draw from the locally visible part, so a partly
        // clipped view gets its border around only what is shown.
        getLocalVisibleRect(this.visibleRect);
        canvas.drawRect(this.visibleRect, this.borderPaint);
    }

    public void setBorderWidth(float width) {
        // Negative widths are ignored and the previous width is kept; zero is accepted.
        if (width >= 0.0f) {
            this.borderWidth = width;
        }
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }
}
