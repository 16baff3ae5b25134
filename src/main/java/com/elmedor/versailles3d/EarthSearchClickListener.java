package com.elmedor.versailles3d;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

class EarthSearchClickListener implements View.OnClickListener {
    final HelpActivity activity;

    EarthSearchClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Configure the search intent
        Intent intent = new Intent();
        // The explicit class name means only that one app can answer. The query extra carries the
        // search text. A missing app leads to the install dialog.
        intent.setClassName("com.google.earth", "com.google.earth.EarthActivity");
        intent.putExtra("query", "Versailles");
        intent.setAction(Intent.ACTION_SEARCH);

        try {
            // Search for locations using the query.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // If Google Earth is not installed, remind the user to install it
            activity.showEarthInstallDialog();
        }
    }
}
