/*
 * Makes a view click act like the back key by calling the help activity's onBackPressed.
 */
package com.elmedor.versailles3d;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HelpActivity activity;

    BackClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
