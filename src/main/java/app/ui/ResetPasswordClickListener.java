package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.common.request.util.RequestUtils;

public class ResetPasswordClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public ResetPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * Opens the reset-password page in a browser. Returns without action when the url is empty
     * or parsing gives null.
     */
    public void onClick(View view) {
        Fragment iF = fragment;
        String s = System.getProperty("alert.server", "http://portal.example");
        String url = s + "/asweb/UserResetPassword.aspx";
        if(RequestUtils.isEmpty(url)) return;
        Uri web = Uri.parse(url);
        if(web == null) return;
        Intent iB = new Intent(Intent.ACTION_VIEW);
        iB.setData(web);
        iF.startActivity(iB);
    }
}
