/*
 * Turns touch gestures on the panorama into view changes. Drags and flings rotate the renderer's
 * yaw and pitch, double taps start zoom threads, and taps hit-test the renderer for a node, then
 * either load that panorama or toggle full screen. State lives in the activity and in the renderer
 * of the static panoramaView. Changes end with requestRender because the view only redraws on
 * request.
 */
package com.elmedor.versailles3d;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

class PanoramaGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PanoramaActivity activity;

	PanoramaGestureListener(PanoramaActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		// The flag flips at once rather than when the animation ends, so the next double tap
		// reverses direction even mid-animation.
		if (!activity.zoomed) {
			new Thread(new ZoomInRunnable(this)).start();
			activity.zoomed = true;
		} else {
			new Thread(new ZoomOutRunnable(this)).start();
			activity.zoomed = false;
		}

		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Point scrPt = new Point();
		scrPt.x = (int) e.getX();
		scrPt.y = (int) e.getY();
		// A press on a node highlights it before the tap is confirmed; onSingleTapUp and
		// onLongPress clear the highlight again.
		String nodeId = PanoramaActivity.panoramaView.renderer.findNodeAt(scrPt);
		if (nodeId != null) {
			PanoramaActivity.panoramaView.renderer.selectionActive = true;
			PanoramaActivity.panoramaView.requestRender();
		}

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vel_x,
			float vel_y) {
		// While the view is looking down, flings and drags leave it unchanged.
		if (PanoramaActivity.panoramaView.renderer.lookingDown == true)
			return true;

		// Resetting progress to one step restarts the fling curve; the velocities are divided by
		// 12 before the thread uses them.
		activity.flingProgress = 0.010416667f;
		FlingRunnable runnable = new FlingRunnable(this, vel_x / 12.0f, vel_y / 12.0f);
		new Thread(runnable).start();

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		PanoramaActivity.panoramaView.renderer.selectionActive = false;
		PanoramaActivity.panoramaView.requestRender();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		if (PanoramaActivity.panoramaView.renderer.lookingDown == true)
			return true;

		PanoramaActivity.panoramaView.renderer.selectionActive = false;

		// Example: dx 40 becomes 8, or 4 when zoomed, and yaw then drops by 8 × 0.5625 = 4.5 (or
		// 2.25).
		float numPixelsX = dx / 5.0f;
		float numPixelsY = dy / 5.0f;
		if (activity.zoomed) {
			numPixelsX /= 2.0f;
			numPixelsY /= 2.0f;
		}

		PanoramaActivity.panoramaView.renderer.yawAngle -= numPixelsX * (135.0f / 240.0f);
		PanoramaActivity.panoramaView.renderer.pitchAngle -= numPixelsY * (135.0f / 240.0f);
		PanoramaActivity.panoramaView.requestRender();

		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Point scrPt = new Point();
		scrPt.x = (int) e.getX();
		scrPt.y = (int) e.getY();
		String nodeId = PanoramaActivity.panoramaView.renderer.findNodeAt(scrPt);

		// A hit only navigates when rendering is enabled; otherwise, or when no node is hit, the
		// tap toggles full screen.
		if ((PanoramaActivity.panoramaView.renderer.renderEnabled == true) && (nodeId != null)) {
			PanoramaActivity.panoramaView.renderer.selectionActive = true;

			activity.skipNavigation = true;
			activity.loadPanorama(nodeId);
		} else {
			activity.toggleFullScreen();
		}

		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		PanoramaActivity.panoramaView.renderer.selectionActive = false;
		PanoramaActivity.panoramaView.requestRender();

		return true;
	}
}
