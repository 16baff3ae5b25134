/*
 * Plain data for one image format from the config; width and height stay as attribute strings.
 */
package com.elmedor.versailles3d;

class ImageFormat {
	String formatId, filePrefix, width, height;

	public ImageFormat() {
	}

	public void finalize() {

	}
}
