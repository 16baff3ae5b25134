/*
 * Stand-in for the matrix-change listener of the obfuscated PhotoView build that the app was
 * written against. c hands it on to uk.co.senab.photoview.PhotoViewAttacher.
 */
package uk.co.a.a;

import android.graphics.RectF;

public interface g {
	void a(RectF rect);
}
