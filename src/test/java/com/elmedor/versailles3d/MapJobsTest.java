/*
 * Robolectric tests of MainActivity's map screen on a 360 by 640 dp portrait device. start builds
 * the activity and idles the main looper, and selectYear drives the year spinner. tapMap sends a
 * real down and up through the map's zoomer, so MapTouchListener gets a photo tap. Other test
 * classes reuse idle, start and the room 3 path.
 */
package com.elmedor.versailles3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs 2 to 6: choose a year, zoom the map, open a node, node info / go, year info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapJobsTest {

	static void idle() {
		// Advances the paused main looper by two seconds of clock time, running every task posted
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	static Spinner yearList(MainActivity activity) {
		// The test uses no id for the spinner, so TestViews.find searches the decor view for a
		// Spinner.
		return TestViews.find(activity.getWindow().getDecorView(), Spinner.class);
	}

	static void selectYear(MainActivity activity, int position) {
		// The item-selected callback is posted rather than run at once, so idle is needed before
		// the map and preferences change.
		yearList(activity).setSelection(position);
		idle();
	}

	/** A finger tap on the map at (fx, fy), fractions of the map image, through the zoomer. */
	static void tapMap(MainActivity activity, float fx, float fy) {
		ImageView map = (ImageView) activity.findViewById(R.id.imageViewMap);
		Drawable image = map.getDrawable();
		// Image fractions become image pixels, then the image matrix maps them to view pixels, so
		// the tap lands on the same image spot at any zoom; for example, 3/8 of a 1000-pixel-wide
		// image is pixel 375 before the mapping.
		float[] point = {fx * image.getIntrinsicWidth(), fy * image.getIntrinsicHeight()};
		map.getImageMatrix().mapPoints(point);
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point read as a single tap to the zoomer's gesture
		// detector.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
		idle();
	}

	static int drawableOf(MainActivity activity) {
		ImageView map = (ImageView) activity.findViewById(R.id.imageViewMap);
		// The resource id the map's drawable was made from tells which year's map is shown.
		return shadowOf(map.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void choosingAYearSwapsTheMapAndIsRestoredOnTheNextStart() {
		MainActivity activity = start().get();
		selectYear(activity, 1);

		assertEquals(R.drawable.versailles_with_nodes1668, drawableOf(activity));
		// The chosen year is stored as a string under "currentYear" in the "PrefYear" preferences,
		// which the next start reads back.
		assertEquals("1668", RuntimeEnvironment.getApplication()
				.getSharedPreferences("PrefYear", 0).getString("currentYear", null));
		MainActivity next = start().get();
		assertEquals("1668", yearList(next).getSelectedItem());
		assertEquals(R.drawable.versailles_with_nodes1668, drawableOf(next));
	}

	@Test
	public void theMapZoomsAndKeepsItsScaleOnRotation() {
		ActivityController<MainActivity> controller = start();
		float scale = controller.get().mapZoomer.getScale();
		// 1.75 is the start zoom in this portrait setup; the comment below gives 1.25 for
		// landscape.
		assertEquals(1.75f, scale, 0.01f);

		// In landscape a new activity would zoom to 1.25; the saved scale wins.
		RuntimeEnvironment.setQualifiers("+land");
		controller.recreate();
		idle();
		assertEquals(scale, controller.get().mapZoomer.getScale(), 0.01f);
	}

	/** In 1668, a tap on room 3's node; the dialog it starts. */
	static NodeDialogActivity openRoom3Of1668() {
		MainActivity activity = start().get();
		selectYear(activity, 1);
		// Room 3's node sits at x = 3/8, mid-height, and 1668 has room 3.
		tapMap(activity, 3 / 8f, 0.5f);

		Intent dialog = shadowOf(activity).getNextStartedActivity();
		assertEquals(NodeDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(3, dialog.getIntExtra("numeroNode", 0));
		assertEquals(1668, dialog.getIntExtra("year", 0));
		return Robolectric.buildActivity(NodeDialogActivity.class, dialog).setup().get();
	}

	@Test
	public void aTapOnANodeOpensItsDialog() {
		NodeDialogActivity nodeDialog = openRoom3Of1668();
		TextView title = (TextView) nodeDialog.findViewById(R.id.textViewTitleNode);
		assertEquals(nodeDialog.getString(R.string.Node3Title), title.getText().toString());
	}

	@Test
	public void aTapBesideTheNodesOrOnARoomTheYearHasNotOpensNothing() {
		MainActivity activity = start().get();
		selectYear(activity, 1);
		// y = 0.8 is 0.3 from the middle, past the 1/16 band.
		tapMap(activity, 3 / 8f, 0.8f);
		// x = 0.59375 is 3/32 right of node 4, more than 1/16, so round(4.75) picks node 5, which
		// 1668 lacks.
		tapMap(activity, 0.5f + 3 / 32f, 0.5f);
		tapMap(activity, 5 / 8f, 0.5f); // 1668 has no room 5
		// None of the three taps recorded a started activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theNodeDialogButtonsOpenTheInfoPageAndThePanorama() {
		NodeDialogActivity nodeDialog = openRoom3Of1668();

		nodeDialog.findViewById(R.id.buttonInfoNode).performClick();
		Intent info = shadowOf(nodeDialog).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("1668_3", info.getStringExtra("id"));

		nodeDialog.findViewById(R.id.buttonGoNode).performClick();
		Intent go = shadowOf(nodeDialog).getNextStartedActivity();
		assertEquals(PanoramaActivity.class.getName(), go.getComponent().getClassName());
		assertEquals(1668, go.getIntExtra("year", 0));
		assertEquals(3, go.getIntExtra("numero", 0));
	}

	@Test
	public void theYearInfoItemOpensTheYearsPage() {
		MainActivity activity = start().get();
		selectYear(activity, 2);
		// Item 6 is year info. Position 2 is 1670, and a year's page id is the year with room 0.
		assertTrue(shadowOf(activity).clickMenuItem(6));

		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("1670_0", info.getStringExtra("id"));
	}
}
