package com.elmedor.versailles3d;

/**
 * Eases a fling over about 76 steps of 5 ms each. A new fling resets the shared counter, so any
 * running fling loop also keeps going.
 */
class FlingRunnable implements Runnable {
	final PanoramaGestureListener owner;
	private final float velocityX;
	private final float velocityY;

	FlingRunnable(PanoramaGestureListener owner, float velocityX2,
			float velocityY2) {
		this.owner = owner;
		velocityX = velocityX2;
		velocityY = velocityY2;
	}

	@Override
	public void run() {
		while (owner.activity.pinchStartScale < 0.800f) {
			try {
				owner.activity.pinchStartScale += 0.010416667f;
				owner.activity.lastTouchX = owner.activity.projectOnSphere(velocityX, owner.activity.pinchStartScale);
				owner.activity.lastTouchY = owner.activity.projectOnSphere(velocityY, owner.activity.pinchStartScale);
				PanoramaActivity.panoramaView.renderer.yawAngle += owner.activity.lastTouchX / 120.0f;
				PanoramaActivity.panoramaView.renderer.pitchAngle += owner.activity.lastTouchY / 120.0f;
				PanoramaActivity.panoramaView.requestRender();

				// An interrupt is swallowed, so the loop ends only when the counter reaches 0.8.
				Thread.sleep(5);
			} catch (Exception e) {

			}
		}
	}
}
