/*
 * Opens an email composer to the feedback address, with a subject built from two string resources,
 * through a chooser titled with the feedback string.
 */
package com.elmedor.versailles3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class FeedbackMailListener implements View.OnClickListener {
    final CreditsActivity activity;

    FeedbackMailListener(CreditsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The SENDTO action with a mailto URI limits the choice to apps that handle email
        // addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                .fromParts("mailto", "feedback@app.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback) + " "
                + activity.getString(R.string.app_name));

        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.feedback)));
    }
}
