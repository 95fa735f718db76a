/*
 * Shows the full agreement and handles its two buttons. Accepting stores the agreement version for
 * the signed-in user in shared preferences and starts the login flow; going back shows the login
 * screen again. Both handlers are reached through listener objects that onCreateView builds around
 * this fragment.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.dialogs.AppData;
import app.dialogs.SessionManager;

import com.teldatix.afealertpro.AppDelegate;
import com.teldatix.afealertpro.R;

public class FullAgreementFragment extends Fragment {

    /**
     * Stores acceptance per user: "Agreed_" plus the username maps to the current agreement
     * version in CommonPrefs, so a user "u1" gets "Agreed_u1". apply() writes asynchronously, and
     * the login flow starts without waiting.
     */
    public void accept(View view) {
        String key = "Agreed_" + SessionManager.instance.username;
        SharedPreferences.Editor editor = AppDelegate.currentActivity.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit();
        // AppData must already hold an agreement, since its version is read here.
        editor.putString(key, AppData.getInstance().agreement.version);
        editor.apply();
        // Reads of CommonPrefs in the same process already see the new value, because apply
        // updates the in-memory preferences at once.
        AppDelegate.currentActivity.startLoginFlow();
    }

    public void backToLogin(View view) {
        // Nothing is stored, so this version still counts as not accepted for the user.
        AppDelegate.currentActivity.showLoginScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_full_agreement, group, false);
        // Either button may be absent from the layout, in which case it gets no listener.
        Button acceptButton = view.findViewById(R.id.button);
        if (acceptButton != null) {
            acceptButton.setOnClickListener(new CallbackClickListener(this));
        }

        Button backButton = view.findViewById(R.id.button2);
        if (backButton != null) {
            backButton.setOnClickListener(new BackToLoginClickListener(this));
        }

        return view;
    }
}
