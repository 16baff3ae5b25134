/*
 * Opens the video link from the url_video1 string resource with ACTION_VIEW, so the system picks
 * the app that shows it.
 */
package com.elmedor.versailles3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class Video1ClickListener implements View.OnClickListener {
    final YoutubeVideosActivity activity;

    Video1ClickListener(YoutubeVideosActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.url_video1))));
    }
}
