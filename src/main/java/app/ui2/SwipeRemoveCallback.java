package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import b.p.e.c2;

import com.teldatix.afealertpro.R;

import app.dialogs.AppUtils;

public abstract class SwipeRemoveCallback {

    // --------------------------
    // VIEW AND PROPERTIES
    // --------------------------
    public static final Interpolator DRAG_SCROLL_INTERPOLATOR = new b.p.e.e0();
    /**
     * Scales the out-of-bounds ratio in interpolateScroll; DRAG_SCROLL_INTERPOLATOR then scales
     * that result by elapsed time.
     */
    public static final Interpolator SWIPE_INTERPOLATOR = new b.p.e.f0();
    public Context context;
    public ColorDrawable background;
    public Drawable deleteIcon;
    public int backgroundColor;
    public Paint clearPaint;
    public int deleteIconMargin;
    public int deleteIconWidth;
    // CACHES DAVLUES SO WE DONT R-CALCULATE EVERY FRAME
    public int maxDragScroll = -1;


    /**
     * Sizes are turned from dp to pixels once here, so drawing does no conversion on each frame.
     */
    public SwipeRemoveCallback(Context context){
        super();
        this.context = context;
        background = new ColorDrawable();
        backgroundColor = Color.parseColor("#b80f0a");
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Icon and background are built once and reused on every frame.
        deleteIcon = this.context.getDrawable(R.drawable.ic_rubbishbin_white);
        deleteIconMargin = AppUtils.dpToPixels(30);
        deleteIconWidth = AppUtils.dpToPixels(35);
    }

    /**
     * Raises the item above its siblings only on the first active frame of a drag. The old
     * elevation is kept in a view tag, so later frames leave it alone and clearView can restore
     * it.
     */
    private void translateItem(Canvas c, RecyclerView recyclerView,
                              c2 viewHolder,
                              float dX, float dY,
                              int actionState, boolean isCurrentlyActive) {
        View view = viewHolder.b_3;
        if (isCurrentlyActive) {
            Object originalElevation = view.getTag(b.p.c_2.item_touch_helper_previous_elevation);
            if (originalElevation == null) {
                originalElevation = view.getElevation();
                // One more than the highest sibling, so the dragged item draws on top.
                float newElevation = 1f + getMaxElevation(recyclerView, view);
                view.setElevation(newElevation);
                view.setTag(b.p.c_2.item_touch_helper_previous_elevation, originalElevation);
            }
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    // highest elevation among the other children
    private float getMaxElevation(RecyclerView recyclerView, View itemView) {
        float max = 0f;
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = child.getElevation();
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    /**
     * Undoes translateItem. The saved elevation comes back only if a Float was stored. The tag is
     * always cleared, so the next drag saves a fresh value.
     */
    public void clearView(RecyclerView recyclerView, c2 viewHolder) {
        View view = viewHolder.b_3;
        final Object tag = view.getTag(b.p.c_2.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            view.setElevation((Float) tag);
        }
        view.setTag(b.p.c_2.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    /**
     * Moves the bits under 0xc0c0c into the next bit pair. In LTR, 0x4 becomes 0x10 and 0x8
     * becomes 0x20. In RTL the pair is swapped: 0x4 becomes 0x20 and 0x8 becomes 0x10. Flags with
     * none of these bits come back unchanged.
     */
    public static int toAbsoluteFlags(int relativeFlags, int layoutDirection) {
        int masked = relativeFlags & 0xc0c0c;
        if (masked == 0) {
            return relativeFlags;
        }
        int flags = relativeFlags & ~masked;
        int shifted;
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            shifted = masked << 2;
        } else {
            // RTL
            int moved = masked << 1;
            flags |= ~0xc0c0c & moved;
            shifted = (moved & 0xc0c0c) << 2;
        }
        return flags | shifted;
    }

    /**
     * Reverses toAbsoluteFlags. In LTR, 0x10 becomes 0x4. In RTL, 0x10 becomes 0x8 and 0x20
     * becomes 0x4. Input with no bits in 0x303030 is returned unchanged.
     */
    public int toRelativeFlags(int absoluteFlags, int layoutDirection) {
        int flags = absoluteFlags;
        int masked = flags & 0x303030;
        if (masked != 0) {
            int remaining = flags & ~masked;
            int shifted;
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                shifted = masked >> 2;
            } else {
                // RTL
                int moved = masked >> 1;
                remaining |= ~0x303030 & moved;
                shifted = (moved & 0x303030) >> 2;
            }
            flags = remaining | shifted;
        }
        return flags;
    }

    public final int getMovementFlags(RecyclerView recyclerView, c2 viewHolder) {
        int layoutDirection = recyclerView.getLayoutDirection();
        // swipe to the left only
        return toRelativeFlags(1028, layoutDirection);
    }

    /**
     * -1 means the value is not loaded yet. The resource is read on the first call and cached
     * after that.
     */
    public final int getMaxDragScroll(RecyclerView recyclerView) {
        if (maxDragScroll == -1) {
            maxDragScroll = recyclerView.getResources().getDimensionPixelSize(
                    b.p.b_2.item_touch_helper_max_drag_scroll_per_frame);
        }
        return maxDragScroll;
    }

    public int interpolateScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds, int totalSize, long msSinceStartScroll) {

        final int maxScroll = getMaxDragScroll(recyclerView);
        final int absOutOfBounds = Math.abs(viewSizeOutOfBounds);
        final int direction = (int) Math.signum(viewSizeOutOfBounds);
        // Capped at 1, so an item dragged further than its own size scrolls no faster than
        // maxScroll.
        final float outOfBoundsRatio = Math.min(1f, (1f * absOutOfBounds) / viewSize);
        final int scroll = (int) (direction * maxScroll
                * SWIPE_INTERPOLATOR.getInterpolation(outOfBoundsRatio));
        final float timeRatio;
        // Scrolling reaches full speed after 2 seconds; at 500 ms the ratio is 0.25.
        if (msSinceStartScroll > 2000L) {
            timeRatio = 1f;
        } else {
            timeRatio = (float) msSinceStartScroll / 2000f;
        }
        final int value = (int) (scroll * DRAG_SCROLL_INTERPOLATOR.getInterpolation(timeRatio));
        // Never returns 0, so a drag held at the edge always scrolls at least one pixel.
        if (value == 0) {
            return viewSizeOutOfBounds > 0 ? 1 : -1;
        }
        return value;
    }

    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            c2 viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive){



        translateItem(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // draw delete background when swiping left
        View listItemView = viewHolder.b_3;
        int itemHeight = listItemView.getHeight();
        boolean isCanceled = dX == 0 && !isCurrentlyActive;

        //CLEAR IF CANCELED
        if (isCanceled) {
            // The cleared strip runs from right plus dX to the right edge.
            c.drawRect(listItemView.getRight() + dX, listItemView.getTop(), listItemView.getRight(), listItemView.getBottom(), clearPaint);
        }
        else {
            background.setColor(backgroundColor);
            // dX is negative when swiping left, so the red area runs from right plus dX to the
            // item's right edge.
            background.setBounds(listItemView.getRight() + (int) dX, listItemView.getTop(), listItemView.getRight(), listItemView.getBottom());
            background.draw(c);
            // Centres the icon vertically. With a 100 px item and a 40 px icon, the top is 30 px
            // below the item top.
            int deleteIconTop = listItemView.getTop() + (itemHeight - deleteIconWidth) / 2;
            // The icon's right edge sits the same gap in from the right edge. Its drawn width
            // equals deleteIconMargin, while its height equals deleteIconWidth.
            int deleteIconLeft = listItemView.getRight() - (int) ((itemHeight - deleteIconWidth) / 2) - deleteIconMargin;
            int deleteIconRight = listItemView.getRight() - (int) ((itemHeight - deleteIconWidth) / 2);
            int deleteIconBottom = deleteIconTop + deleteIconWidth;
            deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
            deleteIcon.draw(c);
        }

        translateItem(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
