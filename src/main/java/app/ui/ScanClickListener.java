/*
 * Starts a QR-code scan for the token registration fragment. Before the launch it sets the global
 * loading flag, marks the fragment refreshed and suspends the presenting token list; if setting up
 * or starting the scan throws, all three are reset.
 */
package app.ui;

import android.view.View;

import app.dialogs.AppData;

import com.google.zxing.integration.android.IntentIntegrator;
import com.teldatix.afealertpro.customview.CaptureActivityPortrait;

import java.util.Arrays;
import java.util.List;

public class ScanClickListener implements View.OnClickListener {

    private final TokenRegFragment host;

    public ScanClickListener(TokenRegFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        TokenRegFragment self = host;
        AppData.getInstance().loading = true;
        self.refreshed = true;
        // When presenter is set it must be a TokenListFragment, since it is cast without a check.
        if (self.presenter != null) (
                (TokenListFragment) self.presenter)
                .isSuspended = true;
        // clear previous key text before scanning
        if (self.keyEdit != null) self.keyEdit.setText("");
        try {
            // Binding the integrator to the fragment sends the scan result to that fragment rather
            // than to its activity.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(self);
            // Only QR codes are accepted, on a locked portrait capture screen with no prompt text
            // and no beep, using camera 0 and keeping the barcode image.
            List<String> codes = Arrays.asList("QR_CODE");
            integrator.setDesiredBarcodeFormats(codes);
            integrator.setOrientationLocked(true);
            integrator.setPrompt("");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(false);
            integrator.setBarcodeImageEnabled(true);
            integrator.setCaptureActivity(CaptureActivityPortrait.class);
            integrator.initiateScan();
        } catch (Exception ex) {
            AppData.getInstance().loading = false;
            self.refreshed = false;
            if (self.presenter != null) (
                    (TokenListFragment) self.presenter)
                    .isSuspended = false;
        }
    }
}
