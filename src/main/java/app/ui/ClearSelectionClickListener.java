package app.ui;

import android.view.View;

import app.dialogs.AppUtils;

/**
 * A button listener to hide the keyboard and close the panel
 */
public class ClearSelectionClickListener implements View.OnClickListener
{
    public final TokenRegFragment host;
    
    public ClearSelectionClickListener(TokenRegFragment host)
    {
        this.host = host;
    }

    /**
     * Hide the keyboard and close the panel
     * @param eventView   the clicked button
     */
    @Override
    public void onClick(View eventView)
    {
        TokenRegFragment fragment = host;
        // The keyboard is always hidden. Without a presenter, that is all that happens.
        AppUtils.hideKeyboard(fragment.loginEdit);

        if (fragment.presenter != null) {
            ((TokenListFragment)fragment.presenter).setPanelVisible(Boolean.FALSE);
        }
    }
}
