/*
 * Forwards each click to the given FullAgreementFragment's backToLogin method, passing the clicked
 * view along.
 */
package app.ui;

import android.view.View;

public class BackToLoginClickListener implements View.OnClickListener
{
    public final FullAgreementFragment callback;

    public BackToLoginClickListener(FullAgreementFragment callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(View view)
    {
        this.callback.backToLogin(view);
    }

}
