/*
 * Fragment that, when attached, overwrites the attaching context's display metrics with those held
 * by the shared AppData instance.
 */
package app.ui2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.dialogs.AppData;

public class MetricsFragment extends Fragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        context.getResources().getDisplayMetrics().setTo(AppData.getInstance().displayMetrics);
    }
}
