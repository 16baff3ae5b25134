/*
 * Starts one room's panorama for one year when the node dialog's go button is pressed. The
 * constructor fixes the year and room number, and onClick passes them on as the year and numero
 * extras, with the same fade the map uses.
 */
package com.elmedor.versailles3d;

import android.content.Intent;
import android.view.View;

class NodeGoClickListener implements View.OnClickListener {
    final NodeDialogActivity activity;
    private final int year;
    private final int numeroNode;

    NodeGoClickListener(NodeDialogActivity activity, int year, int numeroNode) {
        this.activity = activity;
        this.year = year;
        this.numeroNode = numeroNode;
    }

    /**
     * Opens the node's panorama with the year and numero extras PanoramaActivity reads.
     */
    public void onClick(View v) {
        Intent intent = new Intent(activity, PanoramaActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("numero", numeroNode);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
