/*
 * Base for left-swipe deletion in a RecyclerView. Movement is fixed to a left swipe with no drag.
 * While a row moves, a backgroundColor strip with a bin icon is painted in the gap it leaves.
 * Subclasses still supply the move and swipe handlers.
 */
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

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.teldatix.afealertpro.R;

import app.dialogs.AppUtils;

public abstract class SwipeRemoveCallback extends ItemTouchHelper.Callback {

    // --------------------------
    // VIEW AND PROPERTIES
    // --------------------------
    public Context context;
    public ColorDrawable background;
    public Drawable deleteIcon;
    public int backgroundColor;
    public Paint clearPaint;
    public int deleteIconMargin;
    public int deleteIconWidth;


    public SwipeRemoveCallback(Context context){
        super();
        this.context = context;
        background = new ColorDrawable();
        backgroundColor = Color.parseColor("#b80f0a");
        clearPaint = new Paint();
        // CLEAR mode makes covered pixels fully transparent, erasing what was drawn there.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        deleteIcon = this.context.getDrawable(R.drawable.ic_rubbishbin_white);
        // Margin and icon size are given in dp and converted to pixels once for the device's
        // density.
        deleteIconMargin = AppUtils.dpToPixels(30);
        deleteIconWidth = AppUtils.dpToPixels(35);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // swipe to the left only
        return makeMovementFlags(0, ItemTouchHelper.LEFT);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive){



        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // draw delete background when swiping left
        View listItemView = viewHolder.itemView;
        int itemHeight = listItemView.getHeight();
        // dX is negative during a left swipe; zero with no touch means the row has come to rest.
        boolean isCanceled = dX == 0 && !isCurrentlyActive;

        //CLEAR IF CANCELED
        if (isCanceled) {
            c.drawRect(listItemView.getRight() + dX, listItemView.getTop(), listItemView.getRight(), listItemView.getBottom(), clearPaint);
        }
        else {
            background.setColor(backgroundColor);
            // Spans from the right edge plus dX to the right edge, which is exactly the gap the
            // row has uncovered.
            background.setBounds(listItemView.getRight() + (int) dX, listItemView.getTop(), listItemView.getRight(), listItemView.getBottom());
            background.draw(c);
            // With a 100-pixel row, a 35-pixel icon and a 30-pixel margin, the inset is (100-35)/2
            // = 32. The icon then spans top+32 to top+67, and right-62 to right-32.
            int deleteIconTop = listItemView.getTop() + (itemHeight - deleteIconWidth) / 2;
            int deleteIconLeft = listItemView.getRight() - ((itemHeight - deleteIconWidth) / 2) - deleteIconMargin;
            int deleteIconRight = listItemView.getRight() - ((itemHeight - deleteIconWidth) / 2);
            int deleteIconBottom = deleteIconTop + deleteIconWidth;
            deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
            deleteIcon.draw(c);
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
