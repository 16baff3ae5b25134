/*
 * Starts a prebuilt Intent on click with the fade and hold transition.
 */
package com.elmedor.versailles3d;

import android.content.Intent;
import android.view.View;

class LaunchIntentListener implements View.OnClickListener {
    final CreditsActivity activity;
    private final Intent intent;

    LaunchIntentListener(CreditsActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void onClick(View v) {
        // overridePendingTransition must follow startActivity to apply to this launch.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
