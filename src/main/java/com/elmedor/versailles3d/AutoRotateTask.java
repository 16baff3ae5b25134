/*
 * Turns the panorama a little at a time on a background thread until a time budget runs out or the
 * user stops it, then hands screen orientation back to the system.
 */
package com.elmedor.versailles3d;

import android.content.pm.ActivityInfo;

class AutoRotateTask implements Runnable
{
    final int delay = 10;
    final PanoramaActivity ctx;
    int timer;
    
    AutoRotateTask(PanoramaActivity panoramaActivity)
    {
        ctx = panoramaActivity;
        timer = 0;
    }

    @Override
    public void run()
    {
        // Each pass sleeps delay ms and adds delay to timer, so with a 5000 timeout the loop makes
        // 500 passes and turns yaw by 500 × 0.2 = 100 in all.
        while (timer < ctx.autoRotateTimeout)
        {
            if (ctx.autoRotating)
            {
                try
                {
                    Thread.sleep(delay);
                    timer += delay;

                    // Rotation panorama
                    PanoramaActivity.panoramaView.renderer.yawAngle += 0.2;
                
                    PanoramaActivity.panoramaView.requestRender();
                }
                catch (Exception e)
                { }
                
            }
            else
            {
                // Jumping timer to the timeout ends the loop at its next check.
                timer = ctx.autoRotateTimeout; // interrompt l'autorotation
                ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // Réinitialise l'orientation
            }
        }
    }
}
