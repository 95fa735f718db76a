package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ResetPasswordClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public ResetPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Opens the reset-password page in a browser. Returns without action when c_2.E(url) is true
     * or parsing gives null.
     */
    public void onClick(View view) {
        b.i.a.i iF = fragment;
        String s = "http://portal.example";
        String url = s + "/asweb/UserResetPassword.aspx";
        if(a.a.a.a.c_2.E(url)) return;
        Uri web = Uri.parse(url);
        if(web == null) return;
        Intent iB = new Intent(Intent.ACTION_VIEW);
        iB.setData(web);
        iF.M0(iB);
    }
}
