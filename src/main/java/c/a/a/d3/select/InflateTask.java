package c.a.a.d3.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teldatix.afealertpro.R;

/**
 * Rebuilds the dropdown's content for one mode. It must run on the UI thread, since it edits the
 * view tree.
 */
public class InflateTask implements Runnable {
    public final SelectMode mode;
    public final DropdownView owner;

    public InflateTask(DropdownView owner, SelectMode mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Clearing first stops a mode switch from stacking a second layout on top of the first.
        this.owner.removeAllViews();
        // attachToRoot is true, so the inflated views become the owner's children and the
        // findViewById calls below reach them. Mode None has no layout: the owner stays empty and
        // every view below stays null.
        int resId = 0;
        if (this.mode != SelectMode.None) {
            ((LayoutInflater) this.owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(this.mode == SelectMode.Single ? R.layout.select_base_single_view : this.mode == SelectMode.Double ? R.layout.select_base_double_view : resId, this.owner, true);
        }
        this.owner.views.root = (RelativeLayout) this.owner.findViewById(R.id.view_SelectBaseView);
        // These views are looked up but not kept.
        ViewGroup container = (ViewGroup) this.owner.findViewById(R.id.view_SelectViewContainer);
        this.owner.findViewById(R.id.view_Shadow);
        this.owner.findViewById(R.id.view_SeperatorH);
        this.owner.findViewById(R.id.view_SeperatorV);
        // Each view is optional. A layout lacking an id leaves its field null and gets no
        // listener.
        this.owner.views.cancelButton = (ImageButton) this.owner.findViewById(R.id.btn_cancel);
        if (this.owner.views.cancelButton != null) {
            this.owner.views.cancelButton.setOnClickListener(new CancelClickListener(this));
        }
        this.owner.views.confirmButton = (ImageButton) this.owner.findViewById(R.id.btn_confirm);
        if (this.owner.views.confirmButton != null) {
            this.owner.views.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        }
        this.owner.views.leftList = (ListView) this.owner.findViewById(R.id.listView_selectL);
        // Both lists use width 0 with weights lw and 1 - lw, and MATCH_PARENT height. For
        // example, lw 0.3 gives the left list 30% and the right 70%. lw must stay within 0..1 or
        // the right weight goes negative.
        float lw = this.owner.getLeftWidthRatio();
        if (this.owner.views.leftList != null) {
            this.owner.views.leftList.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, lw));
            // The adapters must already exist, since setMode creates them before posting this
            // task.
            this.owner.views.leftList.setAdapter(this.owner.leftAdapter);
            this.owner.views.leftList.setOnItemClickListener(new LeftItemClickListener(this));
        }
        this.owner.views.rightList = (ListView) this.owner.findViewById(R.id.listView_selectR);
        if (this.owner.views.rightList != null) {
            this.owner.views.rightList.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f - lw));
            this.owner.views.rightList.setAdapter(this.owner.rightAdapter);
            this.owner.views.rightList.setOnItemClickListener(new RightItemClickListener(this));
        }
    }
}
