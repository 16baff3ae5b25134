/*
 * Animates a fling on its own thread. Each step advances the activity's shared flingProgress,
 * turns the renderer's yaw and pitch by the result of projectOnSphere, and requests a redraw.
 */
package com.elmedor.versailles3d;

class FlingRunnable implements Runnable {
	final PanoramaGestureListener owner;
	private final float velocityX;
	private final float velocityY;

	FlingRunnable(PanoramaGestureListener owner, float velocityX,
			float velocityY) {
		this.owner = owner;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
	}

	@Override
	public void run() {
		// onFling sets progress to one step (0.010416667) before starting this thread, and each
		// pass adds one more step, so the loop runs about 76 times, with a 5 ms sleep each time,
		// before progress reaches 0.8.
		while (owner.activity.flingProgress < 0.800f) {
			try {
				owner.activity.flingProgress += 0.010416667f;
				owner.activity.flingStepX = owner.activity.projectOnSphere(velocityX, owner.activity.flingProgress);
				owner.activity.flingStepY = owner.activity.projectOnSphere(velocityY, owner.activity.flingProgress);
				PanoramaActivity.panoramaView.renderer.yawAngle += owner.activity.flingStepX / 120.0f;
				PanoramaActivity.panoramaView.renderer.pitchAngle += owner.activity.flingStepY / 120.0f;
				PanoramaActivity.panoramaView.requestRender();

				Thread.sleep(5);
			} catch (Exception e) {

			}
		}
	}
}
