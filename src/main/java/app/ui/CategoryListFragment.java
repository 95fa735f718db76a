package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class CategoryListFragment extends b.i.a.e1 {

    public CategorySelectListener listener;

    @Override
    public void v0(View view, Bundle savedInstanceState) {
        N0();
        Bundle args = this.g_2;
        if (args == null)
            return;
        int index = args.getInt("checkposition", -1);
        if (index != -1) {
            N0();
            Z.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            N0();
            Z.setSelection(index);

            N0();
            Z.setItemChecked(index, true);

        }
    }

    @Override
    public void O0(ListView l, View v, int position, long id) {
        if (listener != null) {
            listener.onCategorySelected(position);
        }
    }

    public void setSelectionListener(b.i.a.i activity) {
        try {
            this.listener = (CategorySelectListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
