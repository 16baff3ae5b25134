package com.elmedor.versailles3d;

import android.graphics.RectF;

class MainRectListener implements uk.co.a.a.g
{
	final MainActivity activity;

	MainRectListener(MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Rectangle updates are received but deliberately ignored here.
	 */
	public void a(RectF rect)
	{
	}
}
