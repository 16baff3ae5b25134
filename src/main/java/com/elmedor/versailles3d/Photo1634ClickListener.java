/*
 * Starts the given Intent with id extra 1634_0 and the fade and hold transition.
 */
package com.elmedor.versailles3d;

import android.content.Intent;
import android.view.View;

class Photo1634ClickListener implements View.OnClickListener {
    final HelpActivity activity;
    private final Intent intent;

    Photo1634ClickListener(HelpActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public void onClick(View v) {
        // The id is written just before launch, replacing any earlier id, so a reused Intent
        // carries this photo's id.
        intent.putExtra("id", "1634_0");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
