/*
 * Dialog that places itself beside an anchor view. The caller sets anchor, width, height and side
 * before showing it, and onStart turns the anchor's screen position into window gravity and
 * offsets. Down hangs the dialog from the anchor's bottom edge using top gravity. Up measures from
 * the screen bottom so the dialog ends at the anchor's top. A release or cancel touch that reaches
 * the dialog dismisses it.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.teldatix.afealertpro.AppDelegate;

import app.dialogs.AppData;

//
// Specialized Dialog View that appears directly
// above or below another View relative to the
// Activity hosting it...
//
public class AnchoredDialog extends Dialog {
    public View anchor;
    public int width;
    public int height;
    public Direction side = Direction.Down;

    public AnchoredDialog(Context context) {
        super(context);
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (context != null) {
            Resources r = context.getResources();
            if (r != null) {
                DisplayMetrics dm = r.getDisplayMetrics();
                if (dm != null) {
                    // setTo changes the object returned by getDisplayMetrics in place, replacing
                    // its values with the app-wide metrics held by AppData.
                    dm.setTo(AppData.getInstance().displayMetrics);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The public fields are read only here, so changes made to them after the dialog has
        // started take effect only on its next start.
        Window w = this.getWindow();
        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams();

        Rect r = new Rect();
        // Without an anchor, r stays all zero, so the dialog sits at the top-left corner for Down
        // and the bottom-left corner for Up.
        if (anchor != null) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            // subtract the part of the screen outside the visible frame
            Rect outRect = new Rect();
            Activity activity = AppDelegate.currentActivity;
            // offsetHeight stays 0 when there is no current activity, so Down then uses the
            // anchor's raw screen y.
            int offsetHeight = 0;
            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                int screenHeight = AppData.getInstance().screenHeightPixels;
                // Screen height minus the visible frame's height is the part outside the frame,
                // e.g. 1920 minus 1800 gives 120, which is removed from Down's screen y.
                offsetHeight = screenHeight - outRect.height();
            }
            r.left = loc[0];
            r.right = loc[0] + anchor.getWidth();
            if (side.equals(Direction.Up)) {
                // Up is measured from the bottom, as its bottom gravity places the dialog: anchor
                // at y 500, height 80, offset 120, screen 1920: Up gives 1420 to 1500 (the dialog
                // ends at the anchor's top), Down gives 380 to 460.
                r.top = AppData.getInstance().screenHeightPixels - loc[1];
                r.bottom = r.top + anchor.getHeight();
            }
            else {
                // Turns the anchor's screen y into window coordinates; r.bottom is what Down uses
                // as the offset.
                r.top = loc[1] - offsetHeight;
                r.bottom = loc[1] - offsetHeight + anchor.getHeight();
            }
        }

        // Starts from the window's current attributes, so only gravity, position and size are
        // replaced.
        lp.copyFrom(w.getAttributes());
        if (side.equals(Direction.Up)) {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            // A negative offset is clamped to 0, so the dialog is not pushed past the screen edge.
            lp.y = (r.top >= 0 ? r.top : 0);
        }
        else {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // With top gravity the offset is the anchor's bottom edge, so the dialog begins
            // directly below the anchor.
            lp.y = (r.bottom >= 0 ? r.bottom : 0);
        }
        // Both sides align the dialog's left edge with the anchor's left edge.
        lp.x = (r.left >= 0 ? r.left : 0);
        // The size is applied as given; if width or height was never set, it is 0.
        lp.width = (width);
        lp.height = (height);
        w.setAttributes(lp);
        // Turns off dimming behind the dialog and makes its background transparent, so only its
        // content shows over the activity.
        w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP and ACTION_CANCEL dismiss the dialog and then fall through to break; every
        // event is still passed to Dialog.onTouchEvent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dismiss();
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
