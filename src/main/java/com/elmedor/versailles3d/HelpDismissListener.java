/*
 * Dialog button handler with an empty body; pressing its button only closes the dialog.
 */
package com.elmedor.versailles3d;

import android.content.DialogInterface;

class HelpDismissListener implements DialogInterface.OnClickListener {
    final HelpActivity activity;

    HelpDismissListener(HelpActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int i) {
        // No-op
    }
}
