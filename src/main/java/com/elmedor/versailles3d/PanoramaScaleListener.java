/*
 * Applies pinch zoom to the shared static zoomScale, clamped to the range 1 to 2, with a redraw on
 * each step.
 */
package com.elmedor.versailles3d;

import android.view.ScaleGestureDetector;

class PanoramaScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final PanoramaActivity activity;

	 PanoramaScaleListener(PanoramaActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		PanoramaActivity.zoomScale *= detector.getScaleFactor();

		// Don't let the object get too small or too large.
		PanoramaActivity.zoomScale = Math.max(1.0f, Math.min(PanoramaActivity.zoomScale, 2.0f));
		PanoramaActivity.panoramaView.requestRender();

		// Example: 1.2 × 1.3 = 1.56 is at least 1.5, so zoomed becomes true and onScroll halves
		// drag speed.
		if (PanoramaActivity.zoomScale >= 1.5)
			activity.zoomed = true;
		else
			activity.zoomed = false;

		return true;
	}
}
