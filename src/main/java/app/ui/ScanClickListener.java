package app.ui;

import android.view.View;

import app.dialogs.AppData;

import com.teldatix.afealertpro.customview.CaptureActivityPortrait;

import java.util.Arrays;
import java.util.List;

/**
 * Starts a QR-only scan. The three busy flags are raised before the scan and lowered again if
 * starting it throws.
 */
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
        if (self.presenter != null) (
                (TokenListFragment) self.presenter)
                .isSuspended = true;
        // clear previous key text before scanning
        if (self.keyEdit != null) self.keyEdit.setText("");
        // The catch undoes exactly the three flags set above, so a failed start leaves nothing
        // marked busy.
        try {
            c.c.c.v.a.a_2 integrator = new c.c.c.v.a.a_2(self.w());
            integrator.b = self;
            // Only QR codes are accepted.
            List<String> codes = Arrays.asList("QR_CODE");
            integrator.d = codes;
            integrator.c_3.put("SCAN_ORIENTATION_LOCKED", true);
            // An empty prompt shows no text over the camera view.
            integrator.c_3.put("PROMPT_MESSAGE", "");
            integrator.c_3.put("SCAN_CAMERA_ID", 0);
            integrator.c_3.put("BEEP_ENABLED", false);
            integrator.c_3.put("BARCODE_IMAGE_ENABLED", true);
            integrator.e = CaptureActivityPortrait.class;
            integrator.a();
        } catch (Exception ex) {
            AppData.getInstance().loading = false;
            self.refreshed = false;
            if (self.presenter != null) (
                    (TokenListFragment) self.presenter)
                    .isSuspended = false;
        }
    }
}
