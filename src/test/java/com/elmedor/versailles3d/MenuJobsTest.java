/*
 * Robolectric tests of the screens and intents reached from MainActivity's options menu.
 * openFromMenu clicks an item, checks that the intent names the expected screen, and builds that
 * screen from it. clickAndGetStarted then presses a view and returns whatever it started. Store,
 * mail, share and video intents are checked as data and never run.
 */
package com.elmedor.versailles3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 to 13, each from MainActivity's menu: help, credits, language, share, videos. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/** Chooses the menu item and starts the screen it asks for. */
	static <T extends Activity> T openFromMenu(int item, Class<T> screen) {
		MainActivity main = MapJobsTest.start().get();
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(main).clickMenuItem(item));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from the recorded intent, so any extras the menu sets reach it.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent clickAndGetStarted(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click started nothing, which the install-dialog test relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertHasLinks(TextView text, String expected) {
		assertEquals(expected, text.getText().toString());
		// The text must match the HTML string with its tags removed and also keep at least one
		// URLSpan, so its links stay clickable spans.
		assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
	}

	static String html(Activity activity, int id) {
		// Html.fromHtml drops the markup, giving the plain text the TextView should show.
		return android.text.Html.fromHtml(activity.getString(id)).toString();
	}

	@Test
	public void helpShowsItsTextAndOpensStreetViewEarthAndTheYearPages() {
		HelpActivity help = openFromMenu(1, HelpActivity.class);
		assertHasLinks((TextView) help.findViewById(R.id.textViewHelp), html(help, R.string.help_text));

		Intent streetView = clickAndGetStarted(help, R.id.buttonStreetView);
		assertEquals(Intent.ACTION_VIEW, streetView.getAction());
		assertEquals("google.streetview", streetView.getData().getScheme());
		Intent earth = clickAndGetStarted(help, R.id.buttonEarth);
		// Earth is asked for with a search action aimed at its package, while Street View uses a
		// view action with the google.streetview scheme.
		assertEquals(Intent.ACTION_SEARCH, earth.getAction());
		assertEquals("com.google.earth", earth.getComponent().getPackageName());

		int[] photos = {R.id.imageView1634, R.id.imageView1668, R.id.imageView1670, R.id.imageView1715};
		String[] ids = {"1634_0", "1668_0", "1670_0", "1715_0"};
		// Each year photo opens that year's page, whose id is the year with room 0, in the order
		// of photos.
		for (int i = 0; i < photos.length; i++) {
			Intent info = clickAndGetStarted(help, photos[i]);
			assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
			assertEquals(ids[i], info.getStringExtra("id"));
		}

		help.findViewById(R.id.buttonHelp).performClick();
		// The help button closes the screen, which shows as isFinishing.
		assertTrue(help.isFinishing());
	}

	@Test
	public void withoutMapsOrEarthTheInstallDialogsLeadToTheStore() {
		HelpActivity help = openFromMenu(1, HelpActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		int[] buttons = {R.id.buttonStreetView, R.id.buttonEarth};
		String[] apps = {"com.google.android.apps.maps", "com.google.earth"};
		for (int i = 0; i < buttons.length; i++) {
			// With activity checking on, Robolectric's startActivity fails when no activity
			// matches, as on a device without Maps or Earth, so the help screen shows its install
			// dialog instead.
			shadowOf(app).checkActivities(true);
			assertEquals(null, clickAndGetStarted(help, buttons[i]));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The negative button only dismisses; idling lets the dismissal run.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			MapJobsTest.idle();
			assertFalse(dialog.isShowing());

			// A second press reopens the dialog so the positive path can be tried.
			help.findViewById(buttons[i]).performClick();
			dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			// Checking is turned off before the positive click, so the store intent is recorded
			// rather than rejected.
			shadowOf(app).checkActivities(false); // the store is there
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			MapJobsTest.idle();
			Intent store = shadowOf(help).getNextStartedActivity();
			assertEquals("market://search?q=pname:" + apps[i], store.getDataString());
		}
	}

	@Test
	public void creditsShowTheTextAndOpenRatingFeedbackAndLicenses() {
		CreditsActivity credits = openFromMenu(2, CreditsActivity.class);
		assertHasLinks((TextView) credits.findViewById(R.id.creditsTextView), html(credits, R.string.credit_text));

		Intent rate = clickAndGetStarted(credits, R.id.textViewRateApp);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The details URL carries the app's own package name.
		assertEquals("market://details?id=com.elmedor.versailles3d", rate.getDataString());

		Intent chooser = clickAndGetStarted(credits, R.id.textViewSendFeedback);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent under EXTRA_INTENT; the mailto data limits it to mail
		// apps, and the subject is fixed text.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Send feedback Versailles 3D", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		Intent licenses = clickAndGetStarted(credits, R.id.textViewLicenses);
		// LicensesActivity is built straight from the recorded intent and loads the bundled
		// licenses page.
		LicensesActivity screen = Robolectric.buildActivity(LicensesActivity.class, licenses).setup().get();
		assertEquals("file:///android_asset/licenses.html",
				shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theLanguageItemsRestartTheAppInFrenchOrEnglish() {
		MainActivity main = MapJobsTest.start().get();
		// Item 3 stores "fr" under "force_local", finishes the activity and records a restart
		// intent, which is then built to check the new language.
		assertTrue(shadowOf(main).clickMenuItem(3));
		assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(main).getString("force_local", null));
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		MainActivity french = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals("Partager", french.getString(R.string.share));

		// Item 4 switches back to English the same way, from the French activity.
		assertTrue(shadowOf(french).clickMenuItem(4));
		MainActivity english = Robolectric.buildActivity(MainActivity.class,
				shadowOf(french).getNextStartedActivity()).setup().get();
		assertEquals("Share", english.getString(R.string.share));

		// A new start applies the stored language.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("force_local", "fr").commit();
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("Partager", RuntimeEnvironment.getApplication().getString(R.string.share));
	}

	@Test
	public void shareOffersTheShareTextToAChooser() {
		MainActivity main = MapJobsTest.start().get();
		// Item 5 wraps a plain-text send in a chooser titled by share_title.
		assertTrue(shadowOf(main).clickMenuItem(5));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(main.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void eachVideoRowOpensItsVideo() {
		YoutubeVideosActivity videos = openFromMenu(7, YoutubeVideosActivity.class);
		int[] rows = {R.id.video1, R.id.video2, R.id.video3, R.id.video4};
		int[] urls = {R.string.url_video1, R.string.url_video2, R.string.url_video3, R.string.url_video4};
		for (int i = 0; i < rows.length; i++) {
			// Rows and URL strings are matched by index, so row i must open url_video i.
			Intent video = clickAndGetStarted(videos, rows[i]);
			assertEquals(Intent.ACTION_VIEW, video.getAction());
			assertEquals(videos.getString(urls[i]), video.getDataString());
		}
	}
}
