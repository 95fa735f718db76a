package app.ui;

import android.view.View;

import app.dialogs.AppUtils;

/**
 * A button listener to hide the keyboard and close the panel
 */
public class ClearSelectionClickListener implements View.OnClickListener
{
    public final TokenRegFragment view;
    
    public ClearSelectionClickListener(TokenRegFragment loginView)
    {
        this.view = loginView;
    }

    /**
     * Hide the keyboard and close the panel
     * @param eventView   the clicked button
     */
    @Override
    public void onClick(View eventView)
    {
        TokenRegFragment parentView = view;
        // The keyboard is always hidden. Without a presenter, that is all that happens.
        AppUtils.hideKeyboard(parentView.loginEdit);

        if (parentView.presenter != null) {
            ((TokenListFragment)parentView.presenter).setPanelVisible(Boolean.FALSE);
        }
    }
}
