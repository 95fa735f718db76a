/*
 * Opens the main screen once the splash animation finishes and closes the splash screen.
 */
package app.ui;

import android.content.Intent;
import android.view.animation.Animation;

import com.teldatix.afealertpro.MainActivity;
import com.teldatix.afealertpro.SplashActivity;

public class SplashAnimationListener implements Animation.AnimationListener{
    public final SplashActivity activity;
    public SplashAnimationListener(final SplashActivity activity) {
        this.activity = activity;
    }
    public void onAnimationStart(Animation anim) {

    }

    public void onAnimationEnd(Animation anim) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // Passing 0 for both animations removes the transition, so the main screen appears
        // directly after the splash animation.
        activity.overridePendingTransition(0, 0);
    }

    public void onAnimationRepeat(Animation anim) {

    }
}
