/*
 * Animates zoom-in on its own thread, adding 0.06 to zoomScale every 10 ms and redrawing.
 */
package com.elmedor.versailles3d;

class ZoomInRunnable implements Runnable {
	final PanoramaGestureListener owner;
	ZoomInRunnable(PanoramaGestureListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Starting from 1.0, it stops after 17 steps at about 2.02, slightly above the pinch limit
		// of 2.
		while (PanoramaActivity.zoomScale < 2.0f) {
			try {
				Thread.sleep(10);
				PanoramaActivity.zoomScale += 0.060f;
				PanoramaActivity.panoramaView.requestRender();
			} catch (Exception e) {

			}
		}
	}
}
