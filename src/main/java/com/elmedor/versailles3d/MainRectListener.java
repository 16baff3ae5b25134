/*
 * Receives matrix changes from the photo view and ignores them.
 */
package com.elmedor.versailles3d;

import android.graphics.RectF;

import uk.co.senab.photoview.PhotoViewAttacher;

class MainRectListener implements PhotoViewAttacher.OnMatrixChangedListener
{
	final MainActivity activity;

	MainRectListener(MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The empty body means matrix changes have no effect here.
	 */
	public void onMatrixChanged(RectF rect)
	{
	}
}
