/*
 * Shows a splash image that fades in over 1.3 seconds each time the activity resumes, and
 * SplashAnimationListener receives the animation's events. attachBaseContext gives the activity a
 * configuration context that carries the app's scaled density from AppData and a 0.85 font scale.
 */
package com.teldatix.afealertpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.ui.IconHolder;
import app.ui.SplashAnimationListener;
import app.dialogs.AppData;

public class SplashActivity extends Activity {
    public IconHolder splashViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);
        splashViews = new IconHolder(null);
        splashViews.icon = findViewById(R.id.imgView_splash);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning to the activity replays the fade.
        splashViews.icon.setImageResource(R.drawable.splash);
        final Animation anim = new AlphaAnimation(0f, 1f); // fade in
        anim.setDuration(1300);
        anim.setAnimationListener(new SplashAnimationListener(this));
        splashViews.icon.setAnimation(anim);
    }

    @Override
    public void attachBaseContext(Context base) {
        Configuration conf = base.getResources().getConfiguration();
        conf.densityDpi = AppData.getInstance().displayMetrics.densityDpi;
        conf.fontScale = 0.85f;
        // The adjusted configuration reaches the activity through a new configuration context.
        super.attachBaseContext(base.createConfigurationContext(conf));
    }
}
