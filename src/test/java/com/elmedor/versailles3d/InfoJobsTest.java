/*
 * Robolectric tests of InfoActivity and ImageDetailActivity. open builds the activity from an "id"
 * extra and runs the main looper. Each test then inspects the WebView's loaded URL and settings,
 * the options menu or the text-to-speech shadow. optionsMenu is shared with PanoramaJobTest.
 */
package com.elmedor.versailles3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Jobs 7 and 8: read an info page, change its text size, read it aloud, open a picture. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

	static ActivityController<InfoActivity> open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class).putExtra("id", id);
		ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class, intent).setup();
		// Runs the work posted to the main looper during setup, up to two seconds of clock time,
		// so the test sees the state after it.
		MapJobsTest.idle();
		return controller;
	}

	static WebView webView(InfoActivity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	/** The options menu as the window asks the activity for it. */
	static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		// Items the activity does not add are absent from this menu, so findItem returning null
		// shows an option that is not offered.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	@Test
	public void aPageLoadsInTheLanguageOfTheApp() {
		InfoActivity activity = open("1668_3").get();
		// The page path joins the id and the app's language code, "en" by default; the French test
		// gets "_fr".
		assertEquals("file:///android_asset/pages/1668_3_en.htm", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	@Test
	public void theTextSizeStepsBetween8And32AndSurvivesARotation() {
		ActivityController<InfoActivity> controller = open("1715_0");
		InfoActivity activity = controller.get();
		// Worked numbers: the size starts at 18, and the step from 32 down to 30 shows each item
		// moves it by 2. Five taps of item 1 reach 8 and the sixth is held there; twelve taps of
		// item 2 reach 32 and the thirteenth is held.
		assertEquals(18, webView(activity).getSettings().getDefaultFontSize());
		for (int i = 0; i < 6; i++)
			shadowOf(activity).clickMenuItem(1);
		assertEquals(8, webView(activity).getSettings().getDefaultFontSize());
		for (int i = 0; i < 13; i++)
			shadowOf(activity).clickMenuItem(2);
		assertEquals(32, webView(activity).getSettings().getDefaultFontSize());
		shadowOf(activity).clickMenuItem(1);

		// recreate runs through saving and restoring state, so 30 afterwards shows the size is
		// carried over.
		controller.recreate();
		assertEquals(30, webView(controller.get()).getSettings().getDefaultFontSize());
	}

	@Test
	public void readingAloudSpeaksThePageInEnglishAndStopsOnASecondTap() {
		// Marks US English as available in the shadow engine before the activity sets its
		// language.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		InfoActivity activity = open("1668_2").get();
		assertNotNull(optionsMenu(activity).findItem(3));

		// The activity's engine is the last TextToSpeech built, so its shadow is taken after open.
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		shadowOf(activity).clickMenuItem(3); // before the engine is ready: nothing to read yet
		assertNull(speech.getLastSpokenText());
		// The test plays the engine's init callback itself, so it controls when the engine becomes
		// ready.
		speech.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
		shadowOf(activity).clickMenuItem(3);
		assertTrue(speech.getLastSpokenText().contains("Kings Bedchamber"));
		assertTrue(activity.speaking);
		shadowOf(activity).clickMenuItem(3);
		assertTrue(speech.isStopped());
	}

	@Test
	public void readingAloudIsNotOfferedInFrench() {
		// Changes the application's language before the activity is built, so it loads the French
		// page and leaves the read-aloud item out.
		Versailles3DApplication.applyLocale(RuntimeEnvironment.getApplication(), "fr");
		InfoActivity activity = open("1668_2").get();
		assertEquals("file:///android_asset/pages/1668_2_fr.htm", shadowOf(webView(activity)).getLastLoadedUrl());
		assertNull(optionsMenu(activity).findItem(3));
	}

	@Test
	public void aLinkOfAPageOpensItsPictureZoomable() {
		InfoActivity activity = open("1634_0").get();
		WebView webView = webView(activity);
		String url = "file:///android_asset/images/1634.png";
		// True means the page's client handles the link itself instead of letting the WebView load
		// it; the next started activity shows what it did.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));

		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(url, detail.getStringExtra("url"));
		ImageDetailActivity picture = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
		ImageView image = (ImageView) picture.findViewById(R.id.imageViewDetail);
		// The picture decoded from that URL is 200 pixels wide. The MATRIX scale type shows the
		// view is driven by an image matrix, as a zoomer needs.
		assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
	}
}
