/*
 * Stand-in for the zoomer of the obfuscated PhotoView build that the app was written against. It
 * hands every call on to the served uk.co.senab.photoview.PhotoViewAttacher.
 */
package uk.co.a.a;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class c {
	private final PhotoViewAttacher attacher;

	public c(ImageView imageView) {
		attacher = new PhotoViewAttacher(imageView);
	}

	public void a(final g listener) {
		attacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
			public void onMatrixChanged(RectF rect) {
				listener.a(rect);
			}
		});
	}

	public void a(final h listener) {
		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			public void onPhotoTap(View view, float x, float y) {
				listener.a(view, x, y);
			}
		});
	}

	/** Zooms to scale about the point (focalX, focalY) of the view. */
	public void b(float scale, float focalX, float focalY) {
		attacher.setScale(scale, focalX, focalY, false);
	}

	public float g() {
		return attacher.getScale();
	}

	/** Updates the attacher after the image changed. */
	public void i() {
		attacher.update();
	}
}
