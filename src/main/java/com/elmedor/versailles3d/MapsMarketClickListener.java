/*
 * Dialog button handler that opens a market search for the Maps package so it can be installed.
 */
package com.elmedor.versailles3d;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MapsMarketClickListener implements DialogInterface.OnClickListener {
    final HelpActivity activity;

    MapsMarketClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i) {
        // Launch the Maps market entry
        Uri marketUri = Uri.parse("market://search?q=pname:com.google.android.apps.maps");
        // ACTION_VIEW with a market URI is resolved by whichever store app handles that scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        activity.startActivity(intent);
    }
}
