/*
 * Robolectric tests of PanoramaActivity and PanoramaRenderer. Each test opens a room through open,
 * which keeps the controller in shown so leave can pause it. drawFrame plays the GL thread's calls
 * on the test thread, and touch and event build multi-pointer MotionEvents for the panorama view.
 * Auto-rotation, flings, zoom and texture freeing change state outside the looper, so tests poll
 * with waitFor or join the rotation thread. The DeletedTextures shadow records deletions, which
 * shows a walk frees the old room.
 */
package com.elmedor.versailles3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Job 14: a room's panorama, looking around, walking to a linked room, switching its year. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaJobTest {
	/**
	 * The surface size handed to the renderer; touch coordinates and the projection test use the
	 * same 480 by 800.
	 */
	static final int WIDTH = 480, HEIGHT = 800;

	@Before
	public void deviceHasOpenGlEs2() {
		// The device configuration reports GL ES 2.0, with the major version in the upper 16 bits;
		// the last test shows the activity finishing without it.
		setGlEsVersion(0x20000);
	}

	static void setGlEsVersion(int version) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = version;
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setDeviceConfigurationInfo(info);
	}

	/** Leaving the screen ends its auto-rotation thread, which turns whatever panorama is shown. */
	@After
	public void leave() {
		shown.pause();
	}

	static ActivityController<PanoramaActivity> shown;

	static ActivityController<PanoramaActivity> open(int year, int numero) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanoramaActivity.class)
				.putExtra("year", year).putExtra("numero", numero);
		ActivityController<PanoramaActivity> controller = Robolectric.buildActivity(PanoramaActivity.class, intent).setup();
		MapJobsTest.idle();
		// Stored before returning, so the auto-rotation thread started during setup is paused even
		// when the test fails.
		return shown = controller;
	}

	/** The GL thread's part: a surface for the renderer, then one frame. */
	static PanoramaRenderer drawFrame() {
		// panoramaView is a static field of the activity, so this renderer belongs to the panorama
		// opened last.
		PanoramaRenderer renderer = PanoramaActivity.panoramaView.renderer;
		// The GL and config arguments are null, and the calls follow the GL thread's order:
		// surface created, sized, then one frame.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
		renderer.onDrawFrame(null);
		return renderer;
	}

	static MotionEvent event(long downTime, long time, int action, float... xy) {
		// xy holds x, y pairs, one per pointer; pointer ids are their indexes.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The remaining arguments are meta state, button state, x and y precision, device id, edge
		// flags, source and flags.
		return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A finger on the panorama: down, moves through the points, up. */
	static void touch(float... path) {
		View view = PanoramaActivity.panoramaView;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, path[0], path[1]));
		// Times step by 5 per float index, so a four-point path sends moves at t+10, t+20 and t+30
		// and the up at t+40.
		for (int i = 2; i < path.length; i += 2)
			view.dispatchTouchEvent(event(t, t + 5 * i, MotionEvent.ACTION_MOVE, path[i], path[i + 1]));
		int last = path.length - 2;
		view.dispatchTouchEvent(event(t, t + 5 * path.length, MotionEvent.ACTION_UP, path[last], path[last + 1]));
	}

	static void doubleTap() {
		touch(240, 400);
		// 100 ms of clock time between the taps keeps them within the double-tap window while the
		// first tap's posted work runs.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		touch(240, 400);
	}

	static Spinner yearList(Activity activity) {
		return TestViews.find(activity.getWindow().getDecorView(), Spinner.class);
	}

	static Set<String> labels(PanoramaRenderer renderer) {
		Set<String> labels = new HashSet<>();
		// The label map's values are TextureHandle objects, and their tags are the label texts
		// drawn.
		for (Object label : renderer.labelTextures.values())
			labels.add(((TextureHandle) label).tag);
		return labels;
	}

	static Menu optionsMenu(Activity activity) {
		return InfoJobsTest.optionsMenu(activity);
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls for up to about 3 seconds of real time (300 tries of 10 ms) and returns either
		// way, so the assertion after it reports a timeout.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			Thread.sleep(10);
	}

	/** GL as the tests have it, keeping the ids that were deleted. */
	@Implements(GLES20.class)
	public static class DeletedTextures extends ShadowGLES20 {
		/**
		 * Synchronized because deletions may come from a thread other than the test's while
		 * waitFor reads the set.
		 */
		static final Set<Integer> ids = java.util.Collections.synchronizedSet(new HashSet<>());

		@Implementation
		protected static void glDeleteTextures(int n, int[] textures, int offset) {
			for (int i = 0; i < n; i++)
				ids.add(textures[offset + i]);
		}
	}

	@Test
	@Config(shadows = DeletedTextures.class)
	public void aRoomOpensAndATapOnAMarkerWalksToThatRoom() throws Exception {
		PanoramaActivity activity = open(1668, 2).get();
		// TestViews.items renders the adapter's items as a list string; room 2 exists in these
		// three years.
		assertEquals("[1668, 1670, 1715]", TestViews.items(yearList(activity).getAdapter()));
		assertEquals("1668", yearList(activity).getSelectedItem());

		PanoramaRenderer renderer = drawFrame();
		assertEquals("1668_2", renderer.model.startCrosspointId);
		// The message says that 0 here means all six faces of the room loaded.
		assertEquals("all six faces of 1668_2 loaded", 0, renderer.getNoTextureId());
		// textureIds is private, so reflection copies its first six entries, the faces, before the
		// walk replaces them.
		java.lang.reflect.Field slots = PanoramaRenderer.class.getDeclaredField("textureIds");
		slots.setAccessible(true);
		int[] faces = Arrays.copyOf((int[]) slots.get(renderer), 6);
		assertEquals(new HashSet<>(Arrays.asList("1668_3", "1668_4", "1668_6", "1668_7")),
				new HashSet<>(renderer.visibleNodes));
		assertEquals(new HashSet<>(Arrays.asList(activity.getString(R.string.Node3Title),
				activity.getString(R.string.Node4Title), activity.getString(R.string.Node6Title),
				activity.getString(R.string.Node7Title))), labels(renderer));

		float startYaw = renderer.yawAngle;
		// Auto-rotation raises the yaw by itself until the first touch.
		waitFor(() -> PanoramaActivity.panoramaView.renderer.yawAngle > startYaw);
		assertTrue("it turns by itself", renderer.yawAngle > startYaw);
		touch(240, 400, 250, 400); // the first touch stops the auto-rotation
		assertFalse(activity.autoRotating);
		// Yaw 320 and pitch 0 and a new frame put room 3's marker on screen, so its screen point
		// can be read.
		renderer.yawAngle = 320;
		renderer.pitchAngle = 0;
		renderer.onDrawFrame(null);
		Point marker = (Point) renderer.hotspotPoints.get("1668_3");
		assertTrue(marker.x > 0 && marker.x < WIDTH);
		// hotspotPoints count y from the bottom while touches count from the top, hence HEIGHT -
		// marker.y here and in the tap.
		assertEquals("1668_3", renderer.findNodeAt(new Point(marker.x, HEIGHT - marker.y)));

		boolean fullScreen = activity.fullScreen;
		touch(marker.x, HEIGHT - marker.y);
		MapJobsTest.idle();
		// A tap that hits a marker walks to it and leaves full screen as it was, unlike a tap
		// beside the markers.
		assertEquals(fullScreen, activity.fullScreen);
		assertEquals("1668_3", PanoramaActivity.config.startCrosspointId);
		// Room 3 exists only in 1668, so the year list shrinks to that year.
		assertEquals("[1668]", TestViews.items(yearList(activity).getAdapter()));
		// Freeing happens off the test thread, so the test waits for the last face before checking
		// all six.
		waitFor(() -> DeletedTextures.ids.contains(faces[5]));
		for (int face : faces)
			assertTrue("the old room's faces are freed", DeletedTextures.ids.contains(face));
		renderer = drawFrame();
		assertEquals(new HashSet<>(Arrays.asList("1668_2", "1668_4", "1668_6", "1668_7")),
				new HashSet<>(renderer.visibleNodes));

		// Near the top edge, away from every marker, a tap toggles full screen.
		touch(WIDTH / 2, 40); // beside every marker
		MapJobsTest.idle();
		assertEquals(!fullScreen, activity.fullScreen);
	}

	@Test
	public void theYearListSwitchesTheRoomsYearAndBackStoresIt() {
		PanoramaActivity activity = open(1668, 2).get();
		// Position 2 of [1668, 1670, 1715] is 1715, so room 2 is loaded for that year.
		yearList(activity).setSelection(2);
		MapJobsTest.idle();
		assertEquals("1715_2", PanoramaActivity.config.startCrosspointId);
		assertEquals("1715_2", drawFrame().model.startCrosspointId);

		// Going back finishes the activity and stores the panorama's year as the map's current
		// year.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals("1715", activity.getSharedPreferences("PrefYear", 0).getString("currentYear", null));
	}

	@Test
	public void dragFlingDoubleTapPinchAndTrackballTurnAndZoomTheView() throws Exception {
		PanoramaActivity activity = open(1668, 2).get();
		PanoramaRenderer renderer = drawFrame();
		// A drag stops auto-rotation; joining the rotation thread keeps it from moving the yaw
		// during the checks below.
		touch(240, 400, 260, 400, 280, 420, 300, 440);
		assertFalse(activity.autoRotating);
		activity.rotationThread.join();
		float yaw = renderer.yawAngle, pitch = renderer.pitchAngle;
		// Dragging right and down raises both yaw and pitch.
		touch(100, 400, 160, 440, 220, 480);
		assertTrue(renderer.yawAngle > yaw);
		assertTrue(renderer.pitchAngle > pitch);

		yaw = renderer.yawAngle;
		long t = SystemClock.uptimeMillis();
		View view = PanoramaActivity.panoramaView;
		// 100 pixels in 10 ms, then 100 more by the up, starts a fling that keeps turning after
		// the finger leaves.
		view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100, 400));
		view.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, 200, 400));
		view.dispatchTouchEvent(event(t, t + 20, MotionEvent.ACTION_UP, 300, 400));
		waitFor(() -> activity.flingProgress >= 0.8f);
		assertTrue("a fling turns on", Math.abs(renderer.yawAngle - yaw) > 1);

		MapJobsTest.idle();
		// A double tap zooms to 2 by animation and a second one back to 1; zoomed changes at the
		// tap, while the scale follows over time.
		doubleTap();
		assertTrue(activity.zoomed);
		waitFor(() -> PanoramaActivity.zoomScale >= 2);
		assertEquals(2, PanoramaActivity.zoomScale, 0.07f);
		MapJobsTest.idle();
		doubleTap();
		waitFor(() -> PanoramaActivity.zoomScale <= 1);
		assertEquals(1, PanoramaActivity.zoomScale, 0.07f);
		assertFalse(activity.zoomed);

		MapJobsTest.idle();
		t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 140, 400));
		// Pointer index 1 goes into the action above bit 8, where the platform's pointer-index
		// shift places it.
		view.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 140, 400, 340, 400));
		for (int i = 1; i <= 8; i++)
			view.dispatchTouchEvent(event(t, t + 10 + 10 * i, MotionEvent.ACTION_MOVE, 140 - 40 * i, 400, 340 + 40 * i, 400));
		assertEquals("a pinch out stops at 2", 2, PanoramaActivity.zoomScale, 0.001f);
		assertTrue(activity.zoomed);
		for (int i = 7; i >= -4; i--)
			view.dispatchTouchEvent(event(t, t + 200 - 10 * i, MotionEvent.ACTION_MOVE, 140 - 20 * i, 400, 340 + 20 * i, 400));
		assertEquals("a pinch in stops at 1", 1, PanoramaActivity.zoomScale, 0.001f);
		assertFalse(activity.zoomed);

		yaw = renderer.yawAngle;
		// A trackball move of 0.5 turns the yaw by exactly 18, which is 36 per unit.
		activity.dispatchTrackballEvent(event(t, t, MotionEvent.ACTION_MOVE, 0.5f, 0));
		assertEquals(yaw + 18, renderer.yawAngle, 0.001f);
	}

	@Test
	public void theMenuOpensTheInfoPageAndTogglesOverlayAndCompass() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The compass item is offered only with a rotation vector sensor, as the next test shows
		// by leaving it out.
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensors).addSensor(rotation);
		PanoramaActivity activity = open(1670, 5).get();
		PanoramaRenderer renderer = drawFrame();
		touch(240, 400, 260, 400);
		activity.rotationThread.join();
		// Items are selected through onMenuItemSelected with this menu object, so icon changes can
		// be read from the same items.
		Menu menu = optionsMenu(activity);

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(0));
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("1670_5", info.getStringExtra("id"));

		MenuItem overlay = menu.findItem(2);
		// Item 2 hides the overlay by clearing renderEnabled and switches to the white icon; a
		// second selection restores both.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, overlay);
		assertFalse(renderer.renderEnabled);
		assertEquals(R.drawable.ic_menu_view_white, shadowOf(overlay.getIcon()).getCreatedFromResId());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, overlay);
		assertTrue(renderer.renderEnabled);
		assertEquals(R.drawable.ic_menu_view, shadowOf(overlay.getIcon()).getCreatedFromResId());

		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		MenuItem compass = menu.findItem(1);
		// Turning the compass on makes the view look down, locks the screen to sensor portrait and
		// listens to the rotation sensor, whose next event changes userTransform.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, compass);
		assertTrue(renderer.lookingDown);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(R.drawable.ic_menu_compass_white, shadowOf(compass.getIcon()).getCreatedFromResId());
		float[] before = renderer.userTransform.clone();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(rotation).setValues(new float[] {0.3f, 0.2f, 0.1f}).build());
		assertFalse(Arrays.equals(before, renderer.userTransform));

		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, compass);
		assertFalse(renderer.lookingDown);
		// Turning it off unregisters the activity as a listener and unlocks the orientation.
		assertFalse(shadowOf(sensors).hasListener(activity));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		assertEquals(R.drawable.ic_menu_compass, shadowOf(compass.getIcon()).getCreatedFromResId());
	}

	@Test
	public void theCompassIsOfferedOnlyWithARotationSensor() {
		PanoramaActivity activity = open(1670, 5).get();
		assertNull(optionsMenu(activity).findItem(1));
	}

	@Test
	public void eachRoomListsTheYearsItHasWithItsOwnSelected() {
		PanoramaActivity activity = open(1634, 4).get();
		// Each row is a room id, the years that room has, and the year selected for it, which is
		// the room's own year.
		String[][] rooms = {{"1634_4", "[1634, 1668]", "1634"}, {"1670_5", "[1670]", "1670"},
				{"1715_1", "[1670, 1715]", "1715"}, {"1668_6", "[1634, 1668, 1670, 1715]", "1668"}};
		for (String[] room : rooms) {
			// loadPanorama is called directly, without a tap, to check the year list it rebuilds.
			activity.loadPanorama(room[0]);
			MapJobsTest.idle();
			assertEquals(room[1], TestViews.items(yearList(activity).getAdapter()));
			assertEquals(room[2], yearList(activity).getSelectedItem());
			assertEquals(room[0], PanoramaActivity.config.startCrosspointId);
		}
	}

	@Test
	public void withoutOpenGlEs2ThePanoramaClosesWithAMessage() {
		// Version 0 means no GL ES 2.0, so the activity finishes during setup and shows a toast.
		setGlEsVersion(0);
		PanoramaActivity activity = open(1668, 2).get();
		assertTrue(activity.isFinishing());
		assertEquals("No OpenGL ES 2.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void projectionAndHitTest() {
		PanoramaActivity activity = open(1668, 2).get();
		// Pins sample outputs: the sign follows the first argument, a second argument of 0 returns
		// the first unchanged, and (0.5, 0.8) gives 0.
		assertEquals(0.067f, activity.projectOnSphere(0.5f, 0.4f), 0.001f);
		assertEquals(-0.067f, activity.projectOnSphere(-0.5f, 0.4f), 0.001f);
		assertEquals(0.5f, activity.projectOnSphere(0.5f, 0f), 0.001f);
		assertEquals(0f, activity.projectOnSphere(0.5f, 0.8f), 0.001f);

		PanoramaRenderer renderer = drawFrame();
		float[] identity = new float[16], perspective = new float[16];
		Matrix.setIdentityM(identity, 0);
		Matrix.frustumM(perspective, 0, -1, 1, -1, 1, 1, 10);
		// Worked numbers: with this frustum and an identity view, point (1, 1, -2) has clip x and
		// y of 1 and w of 2, which normalise to 0.5 and map to 0.75 of width and height; w is kept
		// in slot 3.
		renderer.projectToScreen(perspective, identity, 1, 1, -2, WIDTH, HEIGHT);
		assertArrayEquals(new float[] {WIDTH * 0.75f, HEIGHT * 0.75f}, Arrays.copyOf(PanoramaRenderer.projectedCoords, 2), 0.01f);
		assertEquals(2, PanoramaRenderer.projectedCoords[3], 0.001f);
		// A point at z = 2 lies behind the eye and gives a negative w.
		renderer.projectToScreen(perspective, identity, 0, 0, 2, WIDTH, HEIGHT);
		assertTrue("behind the eye", PanoramaRenderer.projectedCoords[3] < 0);

		renderer.hotspotPoints.clear();
		// Worked numbers: with the marker at (200, 300) and touch y flipped by HEIGHT, a touch
		// hits when both offsets are at most 100 pixels; 100 on each axis hits, and 101 on either
		// misses.
		renderer.hotspotPoints.put("1668_3", new Point(200, 300));
		assertEquals("1668_3", renderer.findNodeAt(new Point(300, HEIGHT - 200)));
		assertEquals("1668_3", renderer.findNodeAt(new Point(100, HEIGHT - 400)));
		assertNull(renderer.findNodeAt(new Point(301, HEIGHT - 300)));
		assertNull(renderer.findNodeAt(new Point(200, HEIGHT - 401)));
		// The last hit stays in selectedNode after the misses.
		assertEquals("1668_3", renderer.selectedNode);
	}
}
