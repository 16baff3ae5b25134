/*
 * Opens the store's details page of the running app when the credits screen's rate item is
 * clicked, taking the app's package name from the activity at click time.
 */
package com.elmedor.versailles3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateAppClickListener implements View.OnClickListener {
    final CreditsActivity activity;

    RateAppClickListener(CreditsActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens this app's page in the store.
     */
    public void onClick(View v) {
        Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
    }
}
