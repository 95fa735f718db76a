/*
 * Swaps the scanner's content for a portrait layout with a back button, and hands the library that
 * layout's barcode view to run the scan.
 */
package com.teldatix.afealertpro.customview;

import android.view.View;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.teldatix.afealertpro.R;

import app.ui2.BackClickListener;

/**
 * The QR scanner screen: the library's capture activity, held in portrait by the manifest, with a
 * back button over the camera view.
 */
public class CaptureActivityPortrait extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_capture_portrait);
        View backButton = findViewById(R.id.btn_Back);
        // The layout may have no back button, in which case no listener is set.
        if (backButton != null) {
            backButton.setOnClickListener(new BackClickListener(this));
        }
        // The layout must hold a DecoratedBarcodeView with this id; the library drives the camera
        // through it.
        return findViewById(R.id.zxing_barcode_scanner);
    }

    /**
     * Leaves the scanner without a result, so the token form sees a cancelled scan.
     */
    public void onBtn_Back(View view) {
        finish();
    }
}
