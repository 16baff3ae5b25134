/*
 * Turns a photo tap on the map into the node dialog. The tap's image fractions give a room number,
 * which is checked against the rooms the selected year has. On a match, MainActivity's shared
 * nodeDialogIntent gets the room and year and is started with a fade.
 */
package com.elmedor.versailles3d;

import android.view.View;

import java.util.Arrays;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Photo-tap listener of the map. Room N's node sits at (N/8, 1/2) of the map image, and a tap
 * within 1/16 of it on both axes opens the node dialog, if the selected year has that room.
 */
class MapTouchListener implements PhotoViewAttacher.OnPhotoTapListener
{
	final MainActivity activity;

	/**
	 * Rooms of 1634, 1668, 1670 and 1715, in MainActivity's year order, as PanoramaActivity's
	 * year lists give them.
	 */
	private static final int[][] rooms = {{4, 6}, {2, 3, 4, 6, 7}, {1, 2, 5, 6}, {1, 2, 6}};

	MapTouchListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public void onPhotoTap(View view, float x, float y)
	{
		// The nearest node across is always within 1/16 on that axis.
		int numeroNode = Math.round(x * 8);
		// indexOf gives -1 when the selected year is not among MainActivity's years, and the next
		// check then does nothing.
		int yearIndex = Arrays.asList(activity.years).indexOf(activity.selectedYear);
		// For example, x = 0.4 and y = 0.55 give node 3 and pass, while y = 0.6 is 0.1 from the
		// middle and is ignored.
		if (Math.abs(y - 0.5f) > 1 / 16f || yearIndex < 0)
			return;
		for (int room : rooms[yearIndex])
		{
			if (room == numeroNode)
			{
				// The extras go into the activity's one reused intent, so each hit overwrites the
				// previous tap's room and year.
				activity.nodeDialogIntent.putExtra("numeroNode", numeroNode);
				activity.nodeDialogIntent.putExtra("year", Integer.parseInt(activity.selectedYear));
				activity.startActivity(activity.nodeDialogIntent);
				activity.overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	}
}
