package com.elmedor.versailles3d;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class StreetViewClickListener implements View.OnClickListener {
    final HelpActivity activity;

    StreetViewClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    /**
     * The link needs an installed app that handles the streetview scheme. If none exists,
     * startActivity throws and the install dialog is shown.
     */
    public void onClick(View v) {
        // Open Street View at fixed coordinates
        String panoUri = "google.streetview:cbll=" + 48.805042 + ","
                + 2.119462 + "&cbp=1,180,,0,1.0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(panoUri));

        try {
            activity.startActivity(intent);

        } catch (ActivityNotFoundException ex) {
            // If no app can show Street View, remind the user to install Maps
            activity.showMapsInstallDialog();
        }
    }
}
