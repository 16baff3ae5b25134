/*
 * Handles the positive button of the install dialog HelpActivity shows when no app answers its
 * Earth intent: it builds a view intent for a store search by package name, and the activity
 * starts it.
 */
package com.elmedor.versailles3d;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class EarthInstallYesListener implements DialogInterface.OnClickListener {
    final HelpActivity activity;

    EarthInstallYesListener(HelpActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens a store search for the Earth package. The dialog and the button index are not used.
     */
    public void onClick(DialogInterface dialog, int i) {
        Uri marketUri = Uri.parse("market://search?q=pname:com.google.earth");
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        activity.startActivity(intent);
    }
}
