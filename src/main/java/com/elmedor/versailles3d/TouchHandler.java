/*
 * Sends each touch on the panorama to the activity's gesture and scale detectors, stops
 * auto-rotation and applies the system UI flags again.
 */
package com.elmedor.versailles3d;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

class TouchHandler implements View.OnTouchListener
{
    final PanoramaActivity ctx;

    TouchHandler(PanoramaActivity act)
    {
        ctx = act;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Cleared before the gestures run, so AutoRotateTask leaves its loop on its next pass.
        ctx.autoRotating = false;
        ctx.gestureDetector.onTouchEvent(event);
        ctx.scaleDetector.onTouchEvent(event);

        // Applique les drapeaux d'interface système
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ctx.decorView.setSystemUiVisibility(ctx.systemUiFlags);

        // Returning true consumes the event, so the view keeps getting the rest of the gesture.
        return true;
    }
}
