/*
 * Posted after a room loads, to release the temporary orientation lock set by loadPanorama.
 */
package com.elmedor.versailles3d;

import android.content.pm.ActivityInfo;

class OrientationResetTask implements Runnable
{
    final PanoramaActivity ctx;

    OrientationResetTask(PanoramaActivity panoramaActivity)
    {
        ctx = panoramaActivity;
    }

    @Override
    public void run()
    {
        // While compass mode is on, the lock set by the compass toggle is left in place.
        if (!PanoramaActivity.panoramaView.renderer.lookingDown)
        {
            if (!ctx.autoRotating)
                ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            else
                ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
