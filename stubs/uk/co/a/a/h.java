/*
 * Stand-in for the photo-tap listener of the obfuscated PhotoView build that the app was written
 * against. x and y are fractions of the image's width and height.
 */
package uk.co.a.a;

import android.view.View;

public interface h {
	void a(View view, float x, float y);
}
