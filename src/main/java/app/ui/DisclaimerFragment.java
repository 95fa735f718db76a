/*
 * Fills the agreement layout with AppData's disclaimer text in the language from
 * AppUtils.getLanguageCode, and hides the activity's progress indicator once the text is in place.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

import app.dialogs.AppData;
import app.dialogs.AppUtils;

/**
 * The user setup's disclaimer page. It shows the primary header, the disclaimer of the server's
 * agreement document, in the current language, in the same layout as the agreement page.
 */
public class DisclaimerFragment extends Fragment {

    /**
     * Runs each time the view is created, so the text follows the language in force at that
     * moment.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The agreement page's layout is reused, so the text goes into its container_agreement
        // view.
        View view = layoutInflater.inflate(R.layout.fragment_agreement, viewGroup, false);
        // The language code decides which version of the disclaimer text is shown.
        String language = AppUtils.getLanguageCode();
        // Without a primary header, the text stays unset and the progress indicator is not hidden
        // here.
        if (AppData.getInstance().disclaimer != null) {
            ((TextView) view.findViewById(R.id.container_agreement)).setText(AppData.getInstance().disclaimer.getText(language));
            AppDelegate.currentActivity.setProgress(null, false);
        }
        return view;
    }
}
