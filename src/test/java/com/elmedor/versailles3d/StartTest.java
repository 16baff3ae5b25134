/*
 * Starts the app as Android's launcher would: the launch intent comes from the package manager,
 * its component class is loaded, and Robolectric runs that activity through its full lifecycle.
 * The test then checks the year list, the map chosen for the selected year and the stored
 * language, and finally draws the window into a PNG. TestViews does the view search and the
 * adapter listing.
 */
package com.elmedor.versailles3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher activity from the manifest, as Android starts it. It saves its
 * screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

	@Test
	public void startsOnTheStoredYearWithTheYearList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast throws ClassCastException if the manifest's launcher is not MainActivity, so
		// the test also pins which activity starts.
		MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

		// The first Spinner found depth-first in the window is taken.
		Spinner years = TestViews.find(activity.getWindow().getDecorView(), Spinner.class);
		assertEquals("[1634, 1668, 1670, 1715]", TestViews.items(years.getAdapter()));
		assertEquals("1715", years.getSelectedItem());
		ImageView map = (ImageView) activity.findViewById(R.id.imageViewMap);
		// Advancing the main looper two seconds runs tasks posted up to that far ahead before the
		// map's drawable is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(R.drawable.versailles_with_nodes1715,
				shadowOf(map.getDrawable()).getCreatedFromResId());

		// Robolectric's default locale is English, hence "en".
		assertEquals("the device's language is stored", "en", PreferenceManager
				.getDefaultSharedPreferences(context).getString("force_local", null));

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create the target folder and throws if it is missing.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
