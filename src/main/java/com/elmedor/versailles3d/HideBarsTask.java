/*
 * Puts the activity into full screen and hides the action bar; it is posted with a delay on the
 * activity's UI handler.
 */
package com.elmedor.versailles3d;

import android.view.WindowManager;

class HideBarsTask implements Runnable
{
    final PanoramaActivity ctx;

    HideBarsTask(PanoramaActivity panoramaActivity)
    {
        ctx = panoramaActivity;
    }

    @Override
    public void run()
    {
        // In compass mode the hiding is applied again even when fullScreen is already set.
        if (!ctx.fullScreen || PanoramaActivity.panoramaView.renderer.lookingDown)
        {
            ctx.getSupportActionBar().hide();
            ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ctx.fullScreen = true;
        }
    }
}
