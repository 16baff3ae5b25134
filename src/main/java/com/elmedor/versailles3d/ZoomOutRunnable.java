/*
 * Animates zoom-out on its own thread, subtracting 0.06 from zoomScale every 10 ms and redrawing.
 */
package com.elmedor.versailles3d;

class ZoomOutRunnable implements Runnable {
	final PanoramaGestureListener owner;
	ZoomOutRunnable(PanoramaGestureListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Starting from 2.0, it stops after 17 steps at about 0.98, slightly below the pinch limit
		// of 1.
		while (PanoramaActivity.zoomScale > 1.0f) {
			try {
				Thread.sleep(10);
				PanoramaActivity.zoomScale -= 0.060f;
				PanoramaActivity.panoramaView.requestRender();
			} catch (Exception e) {

			}
		}
	}
}
