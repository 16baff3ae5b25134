/*
 * Starts InfoActivity for one room of one year when the node dialog's info button is pressed. The
 * year and room number fixed in the constructor are joined into the page id, and the start fades
 * in while the old screen holds.
 */
package com.elmedor.versailles3d;

import android.content.Intent;
import android.view.View;

class NodeInfoClickListener implements View.OnClickListener {
    final NodeDialogActivity activity;
    private final int year;
    private final int numeroNode;

    NodeInfoClickListener(NodeDialogActivity activity, int year, int numeroNode) {
        this.activity = activity;
        this.year = year;
        this.numeroNode = numeroNode;
    }

    /**
     * Opens the node's info page, for example year 1668 and node 3 give the id "1668_3".
     */
    public void onClick(View v) {
        Intent intent = new Intent(activity, InfoActivity.class);
        intent.putExtra("id", year + "_" + numeroNode);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
