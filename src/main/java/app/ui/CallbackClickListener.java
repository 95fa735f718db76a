/*
 * Forwards each click to the given FullAgreementFragment's accept method, passing the clicked view
 * along.
 */
package app.ui;

import android.view.View;

public class CallbackClickListener implements View.OnClickListener
{
    public final FullAgreementFragment callback;

    public CallbackClickListener(FullAgreementFragment callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(View view)
    {
        this.callback.accept(view);
    }
}
