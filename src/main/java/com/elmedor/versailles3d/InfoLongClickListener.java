package com.elmedor.versailles3d;

import android.view.View;

/**
 * Consumes long clicks so that they do nothing.
 */
class InfoLongClickListener implements View.OnLongClickListener {
    final InfoActivity activity;

    InfoLongClickListener(InfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true marks the event as handled, so no other long-press action runs.
     */
    public boolean onLongClick(View v) {
        return true;
    }
}
